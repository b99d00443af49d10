/*
 * Keeps a ranked table of label and score pairs, highest score first and capped at a capacity, and
 * draws it as a titled list with an optional 1-based rank column and a scroll bar. addItem inserts
 * a score in order, growing both arrays by one until the capacity is reached and after that
 * dropping the lowest entry; findInsertIndex can be asked first where a score would land.
 * setBounds and setColumns must be called before paint, and paint sets rowHeight, the header
 * height that scroll uses to work out how many rows fit. writeTo stores the count followed by each
 * label and score, and readFrom reads them back in that order.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * ScrollList - High Score display with scrolling support.
 */


public final class ScrollList {
    String[] items;
    String[] tempItems;
    int[]    values;
    int[]    tempValues;
    int      count;
    int      capacity;
    int      maxTextLength;
    int      normalColor       = 0xFFFFFF;
    int      highlightColor    = 0xFFFF00;
    int      rowHeight;
    int      scrollOffset;
    int      row;
    int      rowY;
    int      visibleRows;
    int      x;
    int      y;
    int      width;
    int      height;
    int[]    columnX;
    boolean  showIndex;
    RopeGameCanvas     owner;

    /**
     * Only an indexMode of -1 hides the rank column; the font argument is not kept.
     */
    public ScrollList(RopeGameCanvas canvas, int maxItems, int textLength, Font font, byte indexMode) {
        owner = canvas;
        capacity = maxItems;
        maxTextLength = textLength;
        if (indexMode == -1)
            showIndex = false;
        else
            showIndex = true;
    }

    public final boolean addItem(String label, int value) {
        if (count == 0) {
            items    = new String[1];
            items[0] = label;
            values   = new int[1];
            values[0] = value;
            count++;
            return true;
        } else {
            try {
                if (count < capacity) {
                    // Below capacity both arrays are rebuilt one slot longer through the temp
                    // copies, so the new last slot starts as 0 and null. At capacity the length
                    // stays the same, so the shift below pushes the last entry out.
                    tempValues = new int[count];
                    System.arraycopy(values, 0, tempValues, 0, values.length);
                    values = new int[tempValues.length + 1];
                    System.arraycopy(tempValues, 0, values, 0, tempValues.length);
                    tempItems = new String[count];
                    System.arraycopy(items, 0, tempItems, 0, items.length);
                    items = new String[tempItems.length + 1];
                    System.arraycopy(tempItems, 0, items, 0, tempItems.length);
                }

                // Finds the first entry the new score strictly beats, so an equal score lands
                // after the existing ones. Example: values {50,30} with capacity 3 grow to
                // {50,30,0}; a score of 40 stops at index 1, the shift gives {50,30,30}, and the
                // write gives {50,40,30}.
                int insertIndex = 0;
                for (; insertIndex < values.length; insertIndex++) {
                    if (value > values[insertIndex])
                        break;
                }

                // Reached when no slot holds a lower value, such as a full list whose lowest score
                // is not beaten; the list is left unchanged.
                if (insertIndex >= values.length)
                    return false;

                for (int i = values.length - 1; i > insertIndex; i--) {
                    items[i]  = items[i - 1];
                    values[i] = values[i - 1];
                }

                items[insertIndex]  = label;
                values[insertIndex] = value;
                count = (count + 1 > capacity) ? capacity : (count + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    public final void paint(Graphics g, int highlight) {
        g.setClip(x, y, width, height);
        g.setColor(0xFFFF00);
        g.drawString("-" + owner.texts[3] + "-", 66, y, Graphics.TOP | Graphics.HCENTER);
        g.setColor(normalColor);
        // rowHeight is reset on each paint: 19 for the title line, then 38 once the column header
        // is added, which is where the first row starts.
        rowHeight = 19;
        if (showIndex)
            g.drawString("#", columnX[0], y + rowHeight, Graphics.TOP | Graphics.LEFT);
        g.drawString(owner.texts[16], columnX[1], y + rowHeight, Graphics.TOP | Graphics.LEFT);
        g.drawString(owner.texts[17], columnX[2], y + rowHeight, Graphics.TOP | Graphics.LEFT);

        rowHeight += 19;
        g.drawLine(x, y + rowHeight - 4, x + width, y + rowHeight - 4);

        if (items == null || items.length == 0) {
            g.drawString("----------", x + (width >> 1), y + rowHeight + 10, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        // each row is 14 pixels high
        visibleRows = (height - rowHeight) / 14 > values.length ? values.length : (height - rowHeight) / 14;

        // visibleRows is the number of 14-pixel rows that fit below the header, limited to the
        // number of entries. highlight is compared with the absolute index row + scrollOffset, not
        // with the on-screen row.
        for (row = 0; row < visibleRows; row++) {
            if (row + scrollOffset == highlight)
                g.setColor(highlightColor);
            else
                g.setColor(normalColor);

            rowY = 14 * row + 1;
            if (showIndex)
                g.drawString("" + (1 + row + scrollOffset), columnX[0], y + rowHeight + rowY, Graphics.TOP | Graphics.LEFT);
            g.drawString(items[row + scrollOffset],     columnX[1], y + rowHeight + rowY, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + values[row + scrollOffset], columnX[2], y + rowHeight + rowY, Graphics.TOP | Graphics.LEFT);
            g.setColor(normalColor);
        }

        // scroll bar
        if (visibleRows < values.length) {
            // The track is split into one step per scroll position, which is values.length -
            // visibleRows + 1 steps, and the thumb is one step tall with a minimum of 3 pixels.
            // Example: a height of 108 fits 5 rows; with 8 entries there are 4 steps of (70 - 4) /
            // 4 = 16 pixels, and a scrollOffset of 2 puts the thumb 32 pixels below the header.
            int barRowHeight = (14 * visibleRows - 4) / (values.length - visibleRows + 1);
            barRowHeight = Math.max(3, barRowHeight);
            int barY = y + rowHeight + barRowHeight * scrollOffset;
            g.fillRect(x + width - 5, barY, 4, barRowHeight);
            g.drawRect(x + width - 5, y + rowHeight, 4, barRowHeight * (values.length - visibleRows + 1));
        }
    }

    /**
     * Returns -1 for a score of 0 or less. With at least two free slots it returns 1 for any
     * positive score; otherwise it returns the index of the first lower value, else the free slot,
     * or -1 if the list is full.
     */
    public final int findInsertIndex(int score) {
        if (score <= 0)
            return -1;
        if (count <= 0)
            return 1;
        if (count + 1 < capacity)
            return 1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] < score)
                return i;
        }
        return count < capacity ? count : -1;
    }

    public final void scroll(int direction) {
        if (items == null || items.length <= 1)
            return;
        // Uses the rowHeight left by the last paint; when every entry fits, the offset is pinned
        // at 0.
        if ((height - rowHeight) / 14 > values.length) {
            scrollOffset = 0;
            return;
        }
        if (direction == 1) {
            scrollOffset++;
            // Clamps the offset so the last page stays full: with 8 entries and 5 visible rows it
            // never goes past 3. Any direction other than 1 scrolls up and stops at 0.
            if (scrollOffset + (height - rowHeight) / 14 > values.length)
                scrollOffset = values.length - (height - rowHeight) / 14;
        } else {
            scrollOffset--;
            if (scrollOffset < 0)
                scrollOffset = 0;
        }
    }

    public final void readFrom(RecordStore rs) {
        count = rs.readInt();

        // A stored count of 0 leaves items and values holding whatever they held before.
        if (count == 0)
            return;

        items  = new String[count];
        values = new int[count];

        for (int i = 0; i < count; i++) {
            // Labels are read with the same maxTextLength that writeTo uses and are then trimmed
            // of surrounding whitespace.
            items[i] = new String(rs.readString(maxTextLength).trim());
            try {
                values[i] = rs.readInt();
            } catch (Exception e) {
                System.out.println("" + e.getMessage() + "   " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public final void writeTo(RecordStore rs) {
        rs.writeInt(count);
        for (int i = 0; i < count; i++) {
            rs.writeString(items[i], maxTextLength);
            rs.writeInt(values[i]);
        }
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setColumns(int[] xPositions) {
        // Copies the positions, so later changes to the caller's array do not move the columns.
        // paint reads indexes 1 and 2, and index 0 only when the rank column is shown.
        columnX = new int[xPositions.length];
        System.arraycopy(xPositions, 0, columnX, 0, xPositions.length);
    }
}
