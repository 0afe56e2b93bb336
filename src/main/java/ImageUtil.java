/*
 * Loads a PNG from the /image/ resource folder by base name; on an IOException it prints the name
 * and returns null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageUtil
{
	public static final Image loadImage(String name)
	{
		Image image = null;
		try {
			image = Image.createImage(new StringBuffer().append("/image/").append(name).append(".png").toString());
		}
		catch (IOException e) {
			System.out.println(new StringBuffer().append("file:").append(name).toString());
		}
		return image;
	}
}
