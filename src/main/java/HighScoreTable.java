/*
 * Keeps names and scores sorted highest first within a capacity, draws them as a titled table with
 * an optional rank column and a scroll bar, and reads and writes them through a RecordStore. draw
 * and scroll share contentTop, scrollOffset and the 12-pixel row height. setBounds and setColumns
 * must run before draw, and draw before scroll, because scroll uses the contentTop that draw
 * leaves behind.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScoreTable {
	// position and size
	int x, y, width, height;
	int contentTop;

	// appearance
	int textColor = 0xffffff;
	int highlightColor = 0xffff00;
	int rowOffset;
	boolean showRank;
	int visibleRows;
	RopeJumpCanvas owner;

	String[] names;
	int[] scores;
	int size;
	int capacity;
	int[] columnX;
	int scrollOffset;
	int i;
	String[] oldNames;
	int[] oldScores;

	int maxNameLength;

	/**
	 * A rankColumn of -1 hides the "#" column; any other value shows it.
	 */
	public HighScoreTable(RopeJumpCanvas owner, int capacity,
			int maxNameLength, Font font, byte rankColumn) {
		this.owner = owner;
		this.capacity = capacity;
		this.maxNameLength = maxNameLength;
		if (rankColumn == -1)
			this.showRank = false;
		else
			this.showRank = true;
	}

	/**
	 * Below capacity the arrays first grow by one slot whose score is 0; when full, the shift
	 * drops the last entry. For example {50, 30} with capacity 3 and score 40 becomes {50, 30, 0},
	 * the loop stops at index 1, and the result is {50, 40, 30}. Equal scores land after existing
	 * ones, and false means no entry was beaten.
	 */
	public final boolean insert(String name, int score) {
		if (size == 0) {
			this.names = new String[1];
			this.names[0] = name;
			this.scores = new int[1];
			this.scores[0] = score;
			size++;
			return true;
		}
		try {
			if (size < capacity) {
				oldScores = new int[size];
				System.arraycopy(this.scores, 0, this.oldScores, 0,
						this.scores.length);
				this.scores = new int[this.oldScores.length + 1];
				System.arraycopy(this.oldScores, 0, this.scores, 0,
						this.oldScores.length);
				oldNames = new String[size];
				System.arraycopy(this.names, 0, this.oldNames, 0,
						this.names.length);
				this.names = new String[this.oldNames.length + 1];
				System.arraycopy(this.oldNames, 0, this.names, 0,
						this.oldNames.length);
			}
			int index;
			for (index = 0; index < this.scores.length; index++)
			{
				if (score > this.scores[index])
					break;
			}
			if (index >= this.scores.length)
				return false;

			for (int i = this.scores.length - 1; i > index; i--) {
				this.names[i] = this.names[i - 1];
				this.scores[i] = this.scores[i - 1];
			}

			this.names[index] = name;
			this.scores[index] = score;

			size = (size + 1) > capacity ? capacity : ++size;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public final void draw(Graphics g, int selectedItem) {
		g.setClip(x, y, width, height);
		g.setColor(0xffff00);
		g.drawString("-" + owner.strings[3] + "-", 128 >> 1, y,
				Graphics.TOP | Graphics.HCENTER);
		g.setColor(textColor);
		// The title and the column headings take 17 pixels each, so rows start 34 pixels below y.
		contentTop = 17;
		if (showRank)
			g.drawString("#", columnX[0], y + contentTop, Graphics.TOP
					| Graphics.LEFT);
		g.drawString(owner.strings[16], columnX[1], y + contentTop,
				Graphics.TOP | Graphics.LEFT);
		g.drawString(owner.strings[17], columnX[2], y + contentTop,
				Graphics.TOP | Graphics.LEFT);
		contentTop += 17;
		g.drawLine(x, y + contentTop - 4, x + width, y + contentTop - 4);

		if (this.names == null || this.names.length == 0) {
			g.drawString("----------", x + (width >> 1), y + contentTop + 10,
					Graphics.TOP | Graphics.HCENTER);
			return;
		}

		// Draws only as many 12-pixel rows as fit below the headings, capped at the entry count.
		visibleRows = (height - contentTop) / 12 > this.scores.length ?
				this.scores.length
				: (height - contentTop) / 12;

		for (i = 0; i < visibleRows; i++) {
			if (i + scrollOffset == selectedItem) {
				g.setColor(highlightColor);
			} else {
				g.setColor(textColor);
			}

			rowOffset = 1 + i * 12;

			if (showRank)
				g.drawString("" + (i + 1 + scrollOffset), columnX[0], y
						+ contentTop + rowOffset, Graphics.TOP | Graphics.LEFT);

			g
					.drawString(this.names[i + scrollOffset], columnX[1], y
							+ contentTop + rowOffset, Graphics.TOP
							| Graphics.LEFT);

			g.drawString("" + this.scores[i + scrollOffset], columnX[2], y
					+ contentTop + rowOffset, Graphics.TOP | Graphics.LEFT);

			g.setColor(textColor);
		}

		if (visibleRows < this.scores.length) {
			// Each scroll step moves the slider sliderUnit pixels, at least 3. With height 100 and
			// 8 entries, 5 rows fit, so sliderUnit is (60 - 4) / 4 = 14 and the track is 56 pixels
			// tall.
			int sliderUnit = Math.max(3, (12 * visibleRows - 4)
					/ (this.scores.length - visibleRows + 1));
			int sliderY = y + contentTop + scrollOffset * sliderUnit;
			g.fillRect(x + width - 5, sliderY, 4, sliderUnit);
			g.drawRect(this.x + this.width - 5, y + contentTop, 4, sliderUnit
					* (this.scores.length - visibleRows + 1));
		}
	}

	/**
	 * Returns -1 when the score would not enter the table. While two or more slots are free it
	 * returns 1 without comparing; otherwise it returns the first position holding a lower score.
	 */
	public final int findInsertIndex(int score) {
		if (score <= 0)
			return -1;

		if (size <= 0)
			return 1;

		if (size + 1 < capacity)
			return 1;

		for (int index = 0; index < this.scores.length; index++)
			if (this.scores[index] < score)
				return index;

		// A free slot takes a score lower than all the others.
		return size < capacity ? size : -1;
	}

	public final void scroll(int direction) {
		if (this.names == null || this.names.length <= 1)
			return;
		if ((height - contentTop) / 12 > this.scores.length) {
			scrollOffset = 0;
			return;
		}

		// 1 scrolls down, anything else scrolls up
		if (direction == 1) {
			scrollOffset++;
			// Stops where the final entry sits in the bottom visible row.
			if (scrollOffset + (height - contentTop) / 12 > this.scores.length) {
				scrollOffset = this.scores.length
						- (height - contentTop) / 12;
			}
		} else {
			scrollOffset--;
			if (scrollOffset < 0)
				scrollOffset = 0;
		}
	}

	/**
	 * Reads what save writes: the entry count, then each name as a string of maxNameLength with
	 * its score.
	 */
	public final void load(RecordStore r) {

		this.size = r.readInt();

		if (this.size == 0)
			return;

		this.names = new String[size];
		this.scores = new int[size];

		for (int i = 0; i < size; i++) {
			names[i] = r.readString(this.maxNameLength).trim();
			try {
				scores[i] = r.readInt();
			} catch (Exception e) {
				System.out.println(e.getMessage() + "   " + e.toString());
				e.printStackTrace();
			}
		}
	}

	public final void save(RecordStore r) {
		r.writeInt(this.size);

		for (int i = 0; i < this.size; i++) {
			r.writeString(this.names[i], this.maxNameLength);
			r.writeInt(this.scores[i]);
		}
	}

	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Index 0 holds the rank column's x, 1 the names' and 2 the scores'.
	 */
	public final void setColumns(int[] columnX) {
		this.columnX = new int[columnX.length];
		System.arraycopy(columnX, 0, this.columnX, 0, columnX.length);
	}
}
