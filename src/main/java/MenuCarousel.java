import javax.microedition.lcdui.Graphics;

/**
 * MenuCarousel - Animated horizontal menu selector.
 *
 * The user scrolls left/right through the siblings of the current menu
 * node; the change is shown as a horizontal slide animation.
 *
 * Each MenuNode has:
 *   - action   = action code (-1 = back to parent, 1 = open first child,
 *                -2 = disabled item, anything else is returned on select)
 *   - parent   = parent node
 *   - label    = text label displayed
 *   - children = Vector of child nodes
 *
 * The carousel uses a SCROLL ANIMATION (offset decrements to 0):
 *   - state = 0 (static, no animation)
 *   - state = 1 (animating from previous to current)
 *   - offset = animation progress, direction = +1 or -1
 */
public final class MenuCarousel {

    /**
     * CURRENT NODE - The currently displayed/selected menu item.
     * When navigating, this updates. Drawing uses this to know what text to show.
     */
    MenuNode current;
    
    /**
     * PREVIOUS NODE - The node we came from (for animation).
     * During animation, we draw text moving FROM previous TO current.
     */
    MenuNode previous;
    
    /** Animation direction: +1 or -1 (which way text scrolls) */
    int direction;
    
    /** Animation progress from 65536 (start) to 0 (end), 16.16 fixed point. */
    int offset;
    
    /** Node created with the carousel; not otherwise used here. */
    MenuNode buffer;
    
    /**
     * STATE - animation state machine.
     * 0 = static (awaiting input)
     * 1 = animating (text scrolling)
     */
    byte state;

    /**
     * CONSTRUCTOR - Creates the carousel with no current node.
     * 
     * @param owner The parent game canvas (not stored)
     */
    public MenuCarousel(RopeGameCanvas owner) {
            buffer = new MenuNode();
            current = null;  // set by the owner once the menu tree exists
    }

    /**
     * NAVIGATE - Change selection in the carousel.
     * 
     * @param direction Which way to navigate
     *                   1 = previous sibling
     *                   0 = next sibling
     *                   2 = select (confirm current, return action code)
     * @return Action code if direction=2, else 0
     * 
     * SELECT BEHAVIOR:
     *   - action == -1: go back to the parent node, return 0
     *   - action == 1: open the first child node, return 0
     *   - action == -2: disabled item, return 0
     *   - otherwise: return the action code
     * Input is ignored (returns 0) while animating or with no current node.
     */
    public final int navigate(final int direction) {
            // With no current node every direction, including select, returns 0.
            if (current == null) {
                    return 0; 
            }
            if (state == 1) {
                    return 0;  // Block input during animation
            }

            // previous sibling
            if (direction == 1) {
                    MenuNode parent;
                    // current must have a parent here. paint needs the same, because it draws the
                    // parent's label.
                    parent = current.parent;  // Get parent
                    // Find index of current node among siblings
                    int currentIndex = parent.children.indexOf(current);
                    currentIndex--;
                    // Wrap around: 0 → last item
                    if (currentIndex == -1) {
                            // With three siblings, going back from index 0 wraps to index 2.
                            currentIndex = parent.children.size() - 1;
                    }
                    previous = current;  // Remember for animation
                    current = (MenuNode) parent.children.elementAt(currentIndex);
                    // Start animation
                    state = 1;
                    this.direction = -1; // new item slides in from the left
                    // Each animate(n) takes 2n off the offset, so the slide ends once the n values
                    // passed in add up to 32768.
                    offset = 65536; // 1.0 in 16.16 fixed point, scaled by the screen width in paint()
            }
            // next sibling
            if (direction == 0) {
                    MenuNode parent;
                    parent = current.parent;
                    int currentIndex = parent.children.indexOf(current);
                    currentIndex++;
                    // Wrap around: last → 0
                    if (currentIndex == parent.children.size()) {
                            // Going forward from the last sibling wraps to index 0.
                            currentIndex = 0;
                    }
                    previous = current;
                    current = (MenuNode) parent.children.elementAt(currentIndex);
                    // Start animation
                    state = 1;
                    this.direction = 1; // new item slides in from the right
                    offset = 65536;
            }
            // SELECT action
            if (direction == 2) {
                    if (current.action == -1) {
                            // Back entry: return to the parent node
                            current = current.parent;
                            return 0;
                    } else if (current.action == 1) {
                            // Sub-menu: enter its first child
                            current = (MenuNode) current.children.elementAt(0);
                            return 0;
                    }
                    	else if (current.action == -2) {
                            // Disabled item: nothing to do
                            return 0;
                    }
                    else {
                            // Leaf with action: return action code
                            return current.action;
                    }
            }
            // Direction values other than 0, 1 and 2 fall through to here.
            return 0;
    }

    /**
     * PAINT - Draw the carousel to screen.
     * 
     * RENDERING LAYERS:
     * 1. Draw parent node's label at (66, 128)
     * 2. Draw current node's text (e.g., "< label >" at 66, 144)
     * 3. While animating, draw current and previous text sliding in grey
     * 
     * COLOR SCHEME:
     *   - Parent label: white (0xFFFFFF)
     *   - Disabled item: dark red (0x663636)
     *   - Other items: light orange (0xF7A975)
     *   - Animating text: grey (0x7F7F7F)
     */
    public final void paint(Graphics g) {
            // The clip is reset to the full 132 x 176 area, since a narrower clip left on g would
            // cut off the sliding text.
            g.setClip(0, 0, 132, 176);
            final int paintX = 0;
            
            // Draw parent node label
            g.setColor(0xFFFFFF);
            g.drawString(this.current.parent.label, 66, 128, Graphics.TOP
                            | Graphics.HCENTER);
            g.setColor(0, 150, 150);
            
            // Set normal text color
            if (this.current.action == -2) {
            	// The disabled color only shows while static; during a slide the text is drawn
            	// grey.
            	g.setColor(0x663636); // dark red
            } else {
            	g.setColor(0xF7A975); // light orange
            }
            
            // NO ANIMATION - just draw current text
            if (this.state == 0) {
                    String paintStr2 = "< " + this.current.label + " >";
                    g.drawString(paintStr2, 66 + paintX, 144, Graphics.TOP | Graphics.HCENTER);

            } else {
            	// ANIMATION IN PROGRESS - draw combined view
                    // Calculate pixel offset from offset value (screen width 132, 16.16 fixed point)
                    final int paintOff = (offset * 132 >> 16) * direction;
                    
                    // Draw new text sliding towards the center
                    g.setColor(0x7F7F7F);
                    String paintStr = "< " + this.current.label + " >";
                    // paintOff is offset * 132 >> 16, so offset 32768 shifts the text by 66 px.
                    // With direction 1 the new label starts at 198, off screen to the right, and
                    // moves to 66. The previous label, drawn 132 px behind, moves from 66 to -66
                    // at the same time.
                    g.drawString(paintStr, 66 + paintX + paintOff, 144, Graphics.TOP | Graphics.HCENTER);
                    
                    // Draw previous text sliding out, one screen width away
                    g.drawString("< " + this.previous.label + " >", 66 + paintX + paintOff - 132 * direction, 144, Graphics.TOP | Graphics.HCENTER);
            }
    }

    /**
     * ANIMATE - Update animation state (for scrolling effect).
     * 
     * Called every frame to continue smooth scrolling.
     * Decreases offset until it reaches 0 (animation complete).
     */
    public final void animate(int frames) {
            if (state == 1) {
                    // offset may end below 0. It is only read while state is 1, and each
                    // navigation resets it to 65536.
                    offset -= (frames << 1);
                    if (offset <= 0) {
                            state = 0;  // Animation complete, return to static
                    }
            }
    }

}
