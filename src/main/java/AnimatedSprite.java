import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of equal cells, numbered row by row; draw shows the cell of frame at x, y.
 */
public final class AnimatedSprite {

	Image image;
	int columns;
	int width;
	int height;
	int clipX, clipY, clipWidth, clipHeight;
	int x;
	int y;
	int frame;

	public AnimatedSprite(final Image image, final int columns, final int rows) {
		this.image = image;
		this.columns = columns;
		width = image.getWidth() / columns;
		height = image.getHeight() / rows;
	}

	public final void setBounds(final int x, final int y, final int width, final int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public final void draw(final Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.clipRect(x, y, width, height);
		g.drawImage(image, x - (frame % columns) * width, y - (frame / columns) * height, Graphics.TOP | Graphics.LEFT);
	}
}
