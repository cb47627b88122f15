// Stand-in for a browser's applet host, which no registry serves for Java 17: reads a page's
// <applet> and <param> tags, creates the applet, hands it its parameters and images, and shows it
// in a window.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub,AppletContext{
	URL base;
	Map<String,String> params=new HashMap<>();
	public static void main(String[] args) throws Exception{
		Applet ap=open(args[0]);
		ap.start();
		ap.requestFocus();
	}
	/** Shows the page's applet in a window and calls its init(); start() is the caller's. */
	public static Applet open(String page) throws Exception{
		AppletViewer v=new AppletViewer();
		File f=new File(page).getAbsoluteFile();
		v.base=f.toURI().toURL();
		Map<String,String> tag=new HashMap<>();
		Matcher m=Pattern.compile("<(applet|param)\\b([^>]*)>",Pattern.CASE_INSENSITIVE).matcher(Files.readString(f.toPath()));
		while(m.find()){
			Map<String,String> at=new HashMap<>();
			Matcher a=Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|[^\\s>]+)").matcher(m.group(2));
			while(a.find()){
				at.put(a.group(1).toLowerCase(),a.group(2).replaceAll("^\"|\"$",""));
			}
			if(m.group(1).equalsIgnoreCase("applet")){
				tag=at;
			}else{
				v.params.put(at.get("name").toLowerCase(),at.get("value"));
			}
		}
		Applet ap=(Applet)Class.forName(tag.get("code").replaceAll("\\.class$","")).getDeclaredConstructor().newInstance();
		ap.setStub(v);
		ap.setSize(Integer.parseInt(tag.get("width")),Integer.parseInt(tag.get("height")));
		ap.setPreferredSize(ap.getSize());
		Frame fr=new Frame(f.getName());
		fr.add(ap);
		fr.pack();
		fr.setVisible(true);
		fr.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				ap.stop();
				ap.destroy();
				System.exit(0);
			}
		});
		ap.init();
		return ap;
	}
	/**
	 * Always true here, unlike the browser's applet host, which marks an applet active just before
	 * start and inactive just before stop.
	 */
	public boolean isActive(){return true;}
	public URL getDocumentBase(){return base;}
	public URL getCodeBase(){return base;}
	public String getParameter(String name){return params.get(name.toLowerCase());}
	public AppletContext getAppletContext(){return this;}
	/**
	 * Ignores the request, where the host would resize the applet.
	 */
	public void appletResize(int width,int height){}
	public Image getImage(URL url){return Toolkit.getDefaultToolkit().getImage(url);}
	/**
	 * Always null here, where a real AppletContext returns a clip for the URL, so no sound is
	 * loaded.
	 */
	public AudioClip getAudioClip(URL url){return null;}
	public Applet getApplet(String name){return null;}
	public Enumeration<Applet> getApplets(){return null;}
	public void showDocument(URL url){}
	public void showDocument(URL url,String target){}
	public void showStatus(String status){}
	public void setStream(String key,InputStream stream){}
	public InputStream getStream(String key){return null;}
	public Iterator<String> getStreamKeys(){return null;}
}
