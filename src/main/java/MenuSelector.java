/*
 * Moves through a tree of MenuItem entries one sibling at a time, sliding the new label in while
 * the old one slides out. navigate changes current and starts the slide, animate shrinks
 * slideOffset each tick until it ends, and draw reads both to place the labels. navigate ignores
 * input until a slide finishes.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuSelector {

    byte animating;
    int slideOffset;
    int direction;
    MenuItem current;
    MenuItem previous;
    MenuItem root = new MenuItem();

    public MenuSelector(RopeJumpCanvas owner) {
        current = null;
    }

   /**
    * Actions 1 and 0 step to the previous or next sibling, wrapping at either end. Action 2 goes
    * to the parent on an item whose action is -1, enters its first child on 1, does nothing on -2
    * (a locked item), and otherwise returns that item's action.
    */
   public final int navigate(int action) {
        // returns 0 if ok or some other command if activated

        if (current == null)
            return 0;
        if (animating == 1)
            return 0;
        // previous item
        if (action == 1) {
            MenuItem parent = current.parent;
            int index = parent.children.indexOf(current);
            index--;
            if (index == -1) {
                index = parent.children.size() - 1;
            }
            previous = current;
            current = (MenuItem) parent.children.elementAt(index);
            animating = 1;
            direction = -1;
            // 65536 is one whole slide width in 16.16 fixed point.
            slideOffset = 65536;
        }
        // next item
        if (action == 0) {
            MenuItem parent = current.parent;
            int index = parent.children.indexOf(current);
            index++;
            if (index == parent.children.size()) {
                index = 0;
            }
            previous = current;
            current = (MenuItem) parent.children.elementAt(index);
            animating = 1;
            direction = 1;
            slideOffset = 65536;
        }
        // select
        if (action == 2) {
            if (current.action == -1) {
                current = current.parent;
                return 0;
            }
            if (current.action == 1) {
                current = (MenuItem) current.children.elementAt(0);
                return 0;
            }
            if (current.action == -2)
                return 0;
            return current.action;
        }
        return 0;
    }

    public final void draw(Graphics g) {
        g.setClip(0, 0, 128, 128);

        int offs = 0;

        g.setColor(0xffffff);
        g.drawString(current.parent.label, (128 >> 1), 100, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0, 150, 150);

        //check if locked
        if (current.action == -2)
            g.setColor(0x663636);
        else
            g.setColor(0xF7A975);

        if (animating == 0) {
            g.drawString("< " + current.label + " >", (128 >> 1), 112, Graphics.TOP | Graphics.HCENTER);
        } else {
            // calculate animation offset
            offs = ((slideOffset * 128) >> 16) * direction;

            g.setColor(0x7F7F7F);
            g.drawString("< " + current.label + " >", (128 >> 1) + offs, 112, Graphics.TOP | Graphics.HCENTER);
            g.drawString("< " + previous.label + " >", (128 >> 1) + offs - 128 * direction, 112, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void animate(int deltaTime) {
        if (animating == 1) {
            // Two fixed-point units per unit of deltaTime, so a slide lasts 32768 units of
            // deltaTime.
            slideOffset -= (deltaTime << 1);
            if (slideOffset <= 0) {
                animating = 0;
            }
        }
    }

}
