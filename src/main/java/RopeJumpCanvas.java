/*
 * Runs a 128x128 game with three race modes, played singly or as a three-event series, plus a main
 * menu, help and about texts, name entry and four high score tables. Key callbacks only queue
 * events. run then handles them on its own thread, calls tick, repaints, waits for paint and
 * sleeps out the rest of a 50 ms frame. A scene that needs new images goes through requestScene.
 * It names an asset set and a pending scene, and tick and paint then show a loading screen over
 * two frames, load the set, and only after that start the race. Asset set 0 builds the long-lived
 * menus, tables, sound and record store, while sets 1 to 4 swap the per-scene images. The music
 * setting and the four tables are saved and loaded in one fixed order.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run is the body of the game thread. paint and the key callbacks are called by the platform and
 * meet it through inputEvents, repaintDone and the synchronized tick and paint.
 */
final class RopeJumpCanvas extends FullCanvas implements Runnable {

	/**
	 * Frame length in milliseconds. tick adds it to both clocks, and run sleeps until a frame has
	 * lasted this long.
	 */
	private static final short REPAINT_DELAY = 50;

	/**
	 * Index 0 fills and index 1 outlines the text box in drawWrappedText. Indices 2 to 4 are the
	 * text colours chosen by flag colour values 1 to 3.
	 */
	static final int[] palette = { 0x000000, 0x89A5AA, 0xFFFF00, 0xFFFF7F, 0xFACD8A };

	long frameDelta;
	long lastTime;
	/**
	 * Widest line allowed in the wrap cache: the clip width, less 8 when a scrollbar is drawn.
	 */
	int maxLineWidth;
	/**
	 * Set on the first tick that gets past loading, so the title song starts once at launch.
	 */
	boolean introShown;
	boolean downHeld;
	boolean upHeld;
	/**
	 * -2 right after construction, 0 to 4 for an asset set waiting to load, -1 when nothing is
	 * pending. Set 0 always chains into set 1 in loadAssetSet.
	 */
	byte pendingAssetSet;
	/**
	 * 1 while loadAssetSet or a wrap cache rebuild runs. tick then only advances the clocks, and
	 * paint shows the loading screen.
	 */
	byte busy;
	// 0 init, 1 splash, 2 main menu, 3 race, 4 help, 5 about, 6 name entry, 7 high scores
	byte scene;
	/**
	 * Scene number given to requestScene whose asset set is still loading. tick resolves it
	 * through requestScene(1) once loading is done.
	 */
	byte pendingAction;

	/**
	 * Cleared by run before each repaint and set by paint, so run waits until the frame has really
	 * been painted.
	 */
	byte repaintDone;
	/**
	 * 0 silences playSong. The menu toggle alternates it between 0 and 1, and it is the first
	 * value in the record store.
	 */
	byte musicSetting;
	/**
	 * Row the finished score would take in its table, or -1. It picks name entry over the result
	 * menu, and scene 7 passes it to the table's draw.
	 */
	int newScoreRow;
	/**
	 * Clip height of the last drawWrappedText call. updateScene uses it to limit scrolling.
	 */
	int clipHeight;

	/**
	 * Its meaning depends on the scene: splash periods in scene 1, the table page 0 to 3 in scene
	 * 7, and finished events during the three-event run.
	 */
	int sceneCounter;
	/**
	 * Score waiting for a name. For a single event it is that event's score; in the three-event
	 * run it is the running total.
	 */
	int pendingScore;
	/**
	 * Vertical offset of the help or about text, kept between the negative scroll limit and 0.
	 */
	int scrollOffset;
	/**
	 * Ids returned by sound.addSound in asset set 0, and -1 until then.
	 */
	int winSongId;
	int loseSongId;
	int goSongId;
	int titleSongId;
	int setSongId;

	/**
	 * Handshake with paint. 0 is idle, 2 asks for the loading screen, and 1 means paint has drawn
	 * it so tick may load.
	 */
	byte loadStep;

	String leftLabel;
	String rightLabel;
	String lastText;
	/**
	 * Indexed by the ids read from the /str resource. loadStrings grows the array to the largest
	 * id.
	 */
	String[] strings;

	/**
	 * Queue from the key callbacks to run. Type 16 is a press, 32 a release and 48 an exit
	 * request; the key code is carried as an Integer.
	 */
	Vector inputEvents;

	long elapsedTicks = 0L;
	/**
	 * Per-scene clock, reset by setScene and by key presses on the splash. Each frame tick adds 50
	 * and updateScene adds 3276.
	 */
	long sceneTimer;

	/**
	 * Pages 0 to 3 of scene 7 in this order. All four are created and seeded in asset set 0 and
	 * are saved together.
	 */
	HighScoreTable allEventsTable;
	HighScoreTable ropeTable;
	HighScoreTable sprintTable;
	HighScoreTable hurdlesTable;

	/**
	 * Multi-tap entry for the name in scene 6. Its text goes into a table when the right soft key
	 * is pressed.
	 */
	MultiTapInput pad;

	/**
	 * Built in asset set 0. navigate returns the action number of the chosen item, which
	 * handleKeyAction acts on.
	 */
	MenuSelector menuMain;
	MenuSelector menuPause;
	MenuSelector menuResult;

	/**
	 * Race logic and drawing. Its playState (1 running, 2 paused, 3 result waiting for the right
	 * soft key, 4 result menu), mode and raceSeries steer scene 3.
	 */
	RaceScreen hud;

	/**
	 * The athlete's animation clock; athleteSprite shows its frame.
	 */
	Effects athleteReel;
	/**
	 * Filled only by asset set 4 and emptied by every load.
	 */
	Effects[] reels;

	final GameMIDlet midlet;

	/**
	 * Set on the graphics at every paint. Line spacing elsewhere is a fixed 12 pixels, not taken
	 * from the font.
	 */
	Font font;

	/**
	 * Wrap cache. Slot 0 holds the line count, and each line then takes three slots (start index,
	 * end index, flags) into lastText, so 301 slots fit 100 lines.
	 */
	int[] lineTable;

	/**
	 * Opened in asset set 0. loadRecords and saveRecords each close it when they finish.
	 */
	RecordStore recordStore;

	Image bgmImage;
	Image headImage;
	Image numberImage;
	Image signImage;
	Image titleImage;
	Image panelImage;
	Image grassImage;
	Image hurdleImage;
	Image sprintImage;
	Image shadowImage;
	Image jumpImage;
	Image ropeBackImage;
	Image runStartImage;
	Image ropeFallImage;
	Image ropeJumpImage;
	Image ropeStartImage;
	Image ropeJumpFastImage;

	/**
	 * Song data handed to sound.addSound in asset set 0.
	 */
	byte[] titleSong;
	byte[] goSong;
	byte[] loseSong;
	byte[] setSong;
	byte[] winSong;

	SoundPlayer sound;

	AnimatedSprite athleteSprite;
	AnimatedSprite ropeStartSprite;
	AnimatedSprite ropeJumpSprite;
	AnimatedSprite ropeJumpFastSprite;
	AnimatedSprite ropeFallSprite;
	AnimatedSprite sprintSprite;
	AnimatedSprite hurdleSprite;
	AnimatedSprite jumpSprite;
	AnimatedSprite runStartSprite;

	/**
	 * Called once per frame by run before repainting. Being synchronized with paint, it never runs
	 * while a frame is being drawn.
	 */
	final synchronized void tick() {
		elapsedTicks += REPAINT_DELAY;
		sceneTimer += REPAINT_DELAY;

		if (this.busy == 1) {
			return;
		}
		if (pendingAssetSet > -1) {
			// Loading spans two frames: first ask paint for the loading screen (loadStep 2), then
			// load once paint has moved loadStep to 1.
			if (loadStep == 0) {
				loadStep = 2;
				return;
			}
			if (loadStep == 1) {
				loadStep = 0;
				loadAssetSet(pendingAssetSet);
				return;
			}
		}
		// Reached only after the asset load has finished, because the transition branch above
		// returns while pendingAssetSet is set.
		if (pendingAction != 0) {
			// requestScene(1) starts the race named by pendingAction and clears it.
			requestScene((byte) 1);
		}
		if (!introShown) {
			introShown = true;
			playSong(titleSongId);
		}
		updateScene();
	}

	/**
	 * Sets the starting state (main menu scene, music on) and reads the strings. No images are
	 * loaded until run's first frames, because resetTransition only queues asset set 0.
	 */
	RopeJumpCanvas(final GameMIDlet midlet) {
		repaintDone = 1;
		busy = 0;
		pendingAssetSet = -2;
		scene = 2;
		sceneTimer = 0;
		sceneCounter = 0;
		pendingAction = 0;
		scrollOffset = 0;
		upHeld = downHeld = false;
		strings = new String[0];
		musicSetting = 1;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		recordStore = null;

		allEventsTable = ropeTable = sprintTable = hurdlesTable = null;

		pad = null;
		bgmImage = headImage = numberImage = signImage = titleImage = panelImage = grassImage = hurdleImage = sprintImage = shadowImage = jumpImage = ropeBackImage = runStartImage = ropeFallImage = ropeJumpImage = ropeStartImage = ropeJumpFastImage = null;
		reels = new Effects[10];
		leftLabel = rightLabel = "";
		newScoreRow = -1;
		inputEvents = new Vector(10, 2);
		introShown = false;
		titleSong = new byte[] { 2, 74, 58, 64, 4, 0, 105, 28, -125, -107, 32, -61, -108, 33, 67, -115, 33, 3, -107,
				33, 66, -11, 33, 67, -108, 33, 66, 20, 73, 40, 32, -27, 72, 80, -67, 72, 80, -27, 72, 48, -27, 8, 80,
				-31, 8, 33, 36, -22, 65, -124, -24, 66, -124, -38, 66, 4, -22, 66, -120, 53, 4, -109, -127, 90, -112,
				-95, 56, 32, -44, 18, 78, 4, 24, 78, -124, 40, 76, -128, 0 };
		goSong = new byte[] { 2, 74, 58, 64, 4, 0, 7, 20, -125, 72, 0 };
		loseSong = new byte[] { 2, 74, 58, 64, 4, 0, 15, 20, 86, 5, 96, 78, 4, 96, -125, 68, 0 };
		setSong = new byte[] { 2, 74, 58, 64, 4, 0, 7, 20, -126, -80, 0 };
		winSong = new byte[] { 2, 74, 58, 64, 4, 0, 13, 20, -126, 48, 39, 2, 48, 44, 64, 0 };
		titleSongId = winSongId = loseSongId = setSongId = goSongId = -1;
		loadStep = 0;
		lineTable = new int[301];
		this.midlet = midlet;
		// Read from the /str resource; strings[21] gets the MIDlet-Version filled in.
		loadStrings(new DataInputStream(getClass().getResourceAsStream("/str")));

		resetTransition();
	}

	/**
	 * Queues asset set 0, whose load then chains into set 1 (see loadAssetSet).
	 */
	final void resetTransition() {
		pendingAssetSet = 0;
	}

	/**
	 * Runs from tick inside the two-frame handshake, and busy brackets the load. Example: set 0
	 * leaves pendingAssetSet at 1, so the next two frames load set 1; any other set ends with -1.
	 */
	final void loadAssetSet(final int id) {
		busy = 1;
		loadSceneAssets(id);
		busy = 0;
		if (pendingAssetSet == 0) {
			pendingAssetSet = 1;
			return;
		}
		pendingAssetSet = -1;
	}

	/**
	 * Drops every per-scene image, sprite and reel first, so only one scene's graphics are held at
	 * a time. Menus, tables, sound and the images from set 0 stay. An exception while loading is
	 * swallowed, keeping whatever was loaded so far.
	 */
	final void loadSceneAssets(final int id) {
		bgmImage = null;
		grassImage = null;
		hurdleImage = null;
		sprintImage = null;
		jumpImage = null;
		runStartImage = null;
		ropeBackImage = null;
		ropeJumpImage = null;
		ropeJumpFastImage = null;
		ropeFallImage = null;
		ropeStartImage = null;
		shadowImage = null;
		hurdleSprite = athleteSprite = sprintSprite = jumpSprite = runStartSprite = ropeJumpSprite = ropeStartSprite = ropeFallSprite = ropeJumpFastSprite = null;
		for (int i = 0; i < reels.length; i++) {
			reels[i] = null;
		}
		// Lets the dropped images be reclaimed before new ones are created.
		System.gc();
		try {
			switch (id) {
			case 0: {
				// Set 0 runs once at start. It builds the tables, text pad, record store, three
				// menus, race screen, shared images and songs.
				allEventsTable = new HighScoreTable(this, 5, 7, font, (byte) -1);
				allEventsTable.setBounds(5, 20, 118, 96);
				ropeTable = new HighScoreTable(this, 5, 7, font, (byte) -1);
				ropeTable.setBounds(5, 20, 118, 96);
				sprintTable = new HighScoreTable(this, 5, 7, font, (byte) -1);
				sprintTable.setBounds(5, 20, 118, 96);
				hurdlesTable = new HighScoreTable(this, 5, 7, font, (byte) -1);
				hurdlesTable.setBounds(5, 20, 118, 96);
				final int[] cols = new int[3];
				cols[0] = -1;
				cols[1] = 8;
				cols[2] = 78;

				allEventsTable.setColumns(cols);
				ropeTable.setColumns(cols);
				sprintTable.setColumns(cols);
				hurdlesTable.setColumns(cols);

				// Each table starts with five placeholder rows scored 0, 100, 200, 300 and 400,
				// which loadRecords replaces when the store has records.
				for (int i = 0; i < 5; i++) {
					allEventsTable.insert("-----", i * 100);
					ropeTable.insert("-----", i * 100);
					sprintTable.insert("-----", i * 100);
					hurdlesTable.insert("-----", i * 100);
				}

				pad = new MultiTapInput(5);

				recordStore = new RecordStore("FSF_01");

				// Must run before the menu is built, because the stored value of musicSetting picks
				// the label of the toggle item below.
				loadRecords();

				// Every item added with action 1 is given children below. The other numbers are
				// actions handled in handleKeyAction, with -1 as the last item of each submenu.
				menuMain = new MenuSelector(this);
				MenuItem root;
				(root = menuMain.root).label = strings[0];

				root.addItem(1, strings[1]);
				root.addItem(1, strings[2]);
				root.addItem(14, strings[3]);
				root.addItem(16, strings[4]);
				root.addItem(18, strings[5]);
				root.addItem(1, strings[6]);

				menuMain.current = (MenuItem) root.children.elementAt(0);

				MenuItem submenu;
				(submenu = (MenuItem) root.children.elementAt(0)).addItem(1, strings[22]);
				submenu.addItem(50, strings[23]);
				submenu.addItem(-1, strings[13]);

				(submenu = (MenuItem) ((MenuItem) root.children.elementAt(0)).children.elementAt(0))
						.addItem(51, strings[24]);
				submenu.addItem(52, strings[25]);
				submenu.addItem(53, strings[26]);
				submenu.addItem(-1, strings[13]);

				// Only one label is added for item 100, chosen by the loaded musicSetting.
				// handleKeyAction rewrites it on each toggle.
				submenu = (MenuItem) root.children.elementAt(1);

				if (musicSetting == 0) {

					submenu.addItem(100, strings[7]);
				}
				if (musicSetting == 1) {

					submenu.addItem(100, strings[8]);
				}
				if (musicSetting == 2) {
					submenu.addItem(100, strings[9]);
				}
				submenu.addItem(-1, strings[13]);

				// Item 2 queues the exit event.
				submenu = (MenuItem) root.children.elementAt(5);
				submenu.addItem(2, strings[10]);
				submenu.addItem(-1, strings[11]);

				menuPause = new MenuSelector(this);
				(root = menuPause.root).label = strings[12];
				root.addItem(20, strings[14]);
				root.addItem(21, strings[15]);
				menuPause.current = (MenuItem) root.children.elementAt(0);

				// Preselects item 30. For a single event it replays the same mode; for the
				// three-event run it restarts from the first event.
				menuResult = new MenuSelector(this);
				(root = menuResult.root).label = strings[6];
				root.addItem(21, strings[15]);
				root.addItem(30, strings[27]);
				menuResult.current = (MenuItem) root.children.elementAt(1);

				hud = new RaceScreen(this);

				headImage = Image.createImage("/head.png");
				numberImage = Image.createImage("/n.png");
				signImage = Image.createImage("/s.png");
				titleImage = Image.createImage("/t.png");
				panelImage = Image.createImage("/p.png");
				athleteReel = new Effects(-100, -100);
				sound = new SoundPlayer(true);
				titleSongId = sound.addSound(titleSong);
				winSongId = sound.addSound(winSong);
				loseSongId = sound.addSound(loseSong);
				setSongId = sound.addSound(setSong);
				goSongId = sound.addSound(goSong);
				break;
			}
			// Set 1 is the backdrop drawn by the main menu and name entry.
			case 1: {
				bgmImage = Image.createImage("/bgm.png");
				break;
			}
			// Set 2 backs race mode 1, requested as scene 3.
			case 2: {
				ropeBackImage = Image.createImage("/rope_bk.png");
				ropeJumpImage = Image.createImage("/rope_jump.png");
				ropeJumpFastImage = Image.createImage("/rope_jump_fast.png");
				ropeFallImage = Image.createImage("/rope_jump_fall.png");
				ropeStartImage = Image.createImage("/rope_jump_start.png");
				ropeStartSprite = new AnimatedSprite(ropeStartImage, 4, 1);
				ropeStartSprite.setBounds(0, 10, 128, 100);
				ropeStartSprite.y = 44;
				ropeJumpSprite = new AnimatedSprite(ropeJumpImage, 8, 1);
				ropeJumpSprite.setBounds(0, 10, 128, 100);
				ropeJumpSprite.y = 26;
				ropeJumpFastSprite = new AnimatedSprite(ropeJumpFastImage, 3, 1);
				ropeJumpFastSprite.setBounds(0, 10, 128, 100);
				ropeJumpFastSprite.y = 20;
				ropeFallSprite = new AnimatedSprite(ropeFallImage, 4, 1);
				ropeFallSprite.setBounds(0, 10, 128, 100);
				ropeFallSprite.y = 44;
				break;
			}
			// Sets 3 and 4 back race modes 2 and 3. Only set 4 adds the jump and hurdle sprites
			// and the reels.
			case 3:
			case 4: {
				grassImage = Image.createImage("/grass.png");
				shadowImage = Image.createImage("/sh.png");
				hurdleImage = Image.createImage("/hurdle.png");
				sprintImage = Image.createImage("/sprint.png");

				jumpImage = Image.createImage("/jump.png");
				runStartImage = Image.createImage("/run_start.png");
				sprintSprite = new AnimatedSprite(sprintImage, 8, 1);
				sprintSprite.setBounds(0, 10, 128, 100);
				sprintSprite.y = 40;
				runStartSprite = new AnimatedSprite(runStartImage, 7, 1);
				runStartSprite.setBounds(0, 10, 128, 100);
				runStartSprite.y = 42;
				if (id == 4) {
					jumpSprite = new AnimatedSprite(jumpImage, 8, 1);
					jumpSprite.setBounds(0, 10, 128, 100);
					jumpSprite.y = 30;

					hurdleSprite = new AnimatedSprite(hurdleImage, 1, 3);
					hurdleSprite.setBounds(0, 10, 128, 100);

					// Ten reels are set up with spacing inputs 200 to 2000 in steps of 200, and
					// each screen position x is derived through hud.
					for (int i = 0; i < reels.length; i++) {
						reels[i] = new Effects(0, 0);

						reels[i].targetPos = MathUtil.toFixed(i * 200 + 200);

						reels[i].x = hud.scaleDistance(reels[i].targetPos);
					}
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * Switches scenes and applies the entry effects of the new one. It reads hud and sound, so
	 * asset set 0 must be loaded before it runs.
	 */
	final void setScene(final byte newScene) {
		if (scene == 1) {
			// Leaving the splash lets its memory be reclaimed.
			System.gc();
		}
		switch (newScene) {
		case 2: {
			// Returning from help or about leaves the title song playing.
			if (scene != 4 && scene != 5) {
				playSong(titleSongId);
			}
			break;
		}
		case 3: {
			sound.stopAll();
			break;
		}
		case 4:
		case 5: {
			scrollOffset = 0;
			break;
		}
		case 6:
		case 7: {
			// Leaving a race for name entry or scores queues asset set 1 for the backdrop. The
			// pending scene 2 then resolves with no scene change, because requestScene(1) only
			// starts races.
			if (scene == 3) {
				requestScene((byte) 2);
			}
			break;
		}
		default:
			break;
		}
		scene = newScene;
		sceneTimer = 0;

		// sceneCounter survives scene changes only in the three-event run (raceSeries 2), where it
		// counts finished events.
		if (hud.raceSeries != 2) {
			sceneCounter = 0;
		}
	}

	/**
	 * Draws paragraphs separated by '^' inside the current clip, wrapping at spaces. y is an
	 * offset from the clip top, lines are 12 pixels apart, and the result tells whether any line
	 * fell inside the clip.
	 */
	public final boolean drawWrappedText(final Graphics g, final String text, final int y, int anchor,
			final boolean background, final boolean scrollbar) {
		boolean drawn = false;
		// the line table is rebuilt only when a different string object is passed
		if (lastText != text) {
			busy = 1;

			lineTable[0] = 1;

			maxLineWidth = g.getClipWidth() - (scrollbar ? 8 : 0);

			int wordStart = 0;
			int delimPos;
			if ((delimPos = text.indexOf('^', 0)) < 0) {
				delimPos = text.length();
			}
			while (wordStart <= delimPos) {
				int colorPos;
				int col;
				// an optional "<flags>&" prefix sets colour, alignment and shadow of the paragraph
				if ((colorPos = text.indexOf('&', wordStart + 1)) >= 0 && colorPos <= delimPos) {
					// Example: "33&Title" gives flags 33, which is colour 1 (palette[2]) with
					// alignment 2 (centred).
					col = Integer.parseInt(text.substring(wordStart, colorPos));

					wordStart = colorPos + 1;
				} else {
					col = -1;
				}
				// Only a paragraph wider than the line is split. The scan adds whole words until
				// the next one would overflow.
				if (g.getFont().stringWidth(text.substring(wordStart, delimPos)) > maxLineWidth) {
					int lineStart = wordStart;
					int wordEnd;
					for (int wordPos = wordStart; wordPos <= delimPos; wordPos = wordEnd + 1) {
						if ((wordEnd = text.indexOf(' ', wordPos)) < 0 || wordEnd > delimPos) {
							wordEnd = delimPos;
						}
						// The check wordPos > lineStart keeps at least one word per line, so a
						// word wider than the line stands alone.
						if (wordPos > lineStart
								&& g.getFont().stringWidth(text.substring(lineStart, wordEnd)) > maxLineWidth) {
							lineTable[lineTable[0]++] = lineStart;
							// The line ends before the space that precedes the new word.
							lineTable[lineTable[0]++] = wordPos - 1;
							lineTable[lineTable[0]++] = col;
							lineStart = wordPos;
						}
					}
					lineTable[lineTable[0]++] = lineStart;
					lineTable[lineTable[0]++] = delimPos;
					lineTable[lineTable[0]++] = col;
				} else if (wordStart != delimPos) {
					lineTable[lineTable[0]++] = wordStart;
					lineTable[lineTable[0]++] = delimPos;
					lineTable[lineTable[0]++] = col;
				}
				wordStart = delimPos + 1;
				if ((delimPos = text.indexOf('^', wordStart)) < 0) {
					delimPos = text.length();
				}
			}
			// Turns the write cursor into a line count: after two lines the cursor is 7, and (7 -
			// 1) / 3 = 2.
			lineTable[0] = (lineTable[0] - 1) / 3;

			lastText = text;
			System.gc();
			busy = 0;
		}
		int x = g.getClipX();
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x = g.getClipX() + g.getClipWidth() - (scrollbar ? 8 : 0);
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			int width = g.getClipWidth() - (scrollbar ? 8 : 0);
			// Centre of the usable width, rounding odd widths up: 121 gives 61, 120 gives 60.
			x = g.getClipX() + ((width & 1) == 1 ? ((++width) >> 1) : (width >> 1));
		}
		int lineY = y + g.getClipY();

		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			// Places the block so its last line ends at the clip bottom. The anchor bit is then
			// swapped for TOP, because every line is drawn from its top.
			lineY += g.getClipHeight() - lineTable[0] * 12;
			anchor &= ~Graphics.BOTTOM;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			lineY += (g.getClipHeight() >> 1) - (lineTable[0] * 12 >> 1);
			anchor &= ~Graphics.VCENTER;
		}
		final int baseAnchor = anchor | Graphics.TOP;

		final int color = g.getColor();
		if (background) {
			g.setColor(palette[0]);
			g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
			g.setColor(palette[1]);
			g.drawRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
			g.setColor(color);
		}
		clipHeight = g.getClipHeight();
		if (scrollbar) {
			g.drawRect(g.getClipX() + g.getClipWidth() - 5, g.getClipY(), 4, g.getClipHeight() - 1);
			// Thumb length is the clip height scaled by the visible share of the text. With a clip
			// of 104 and 20 lines, 104*104/12 = 901, and 901/20 = 45.
			final int thumbSize = Math.max(3, g.getClipHeight() * g.getClipHeight() / 12) / lineTable[0];
			// Thumb start follows the scrolled distance. At offset -136 of 240 pixels, 12 +
			// 136*104/240 = 70.
			final int fillStart = g.getClipY() + (g.getClipY() - lineY) * g.getClipHeight() / (lineTable[0] * 12);
			g.fillRect(g.getClipX() + g.getClipWidth() - 5, fillStart, 4, thumbSize);
		}
		int lineAnchor = baseAnchor;
		int shadow = 0;
		for (int line = 0; line < lineTable[0]; line++) {
			int flags;
			// Flags above 0 apply their colour, shadow and alignment. 0 restores the caller's
			// colour and anchor. -1 (no prefix) keeps whatever the previous line used.
			if ((flags = lineTable[line * 3 + 3]) > 0) {
				if ((flags & 15) > 0) {
					g.setColor(palette[(flags & 15) + 1]);
				}
				shadow = (flags & 64) == 64 ? 1 : 0;

				switch ((flags & 48) >> 4) {
				case 1: {
					x = g.getClipX();
					lineAnchor = Graphics.TOP | Graphics.LEFT;
					break;
				}
				case 2: {
					int width = g.getClipWidth() - (scrollbar ? 8 : 0);
					x = g.getClipX() + ((width & 1) == 1 ? ((++width) >> 1) : (width >> 1));

					lineAnchor = Graphics.TOP | Graphics.HCENTER;
					break;
				}
				case 3: {
					x = g.getClipX() + g.getClipWidth() - (scrollbar ? 8 : 0);
					lineAnchor = Graphics.TOP | Graphics.RIGHT;
					break;
				}
				default:
					break;
				}
			} else if (flags == 0) {
				g.setColor(color);

				shadow = 0;

				lineAnchor = baseAnchor;
				x = g.getClipX();
				if ((baseAnchor & Graphics.RIGHT) == Graphics.RIGHT) {
					x = g.getClipX() + g.getClipWidth() - (scrollbar ? 8 : 0);
				} else if ((baseAnchor & Graphics.HCENTER) == Graphics.HCENTER) {
					int width = g.getClipWidth() - (scrollbar ? 8 : 0);
					x = g.getClipX() + ((width & 1) == 1 ? ((++width) >> 1) : (width >> 1));
				}
			}
			// Only lines at least partly inside the clip are drawn, but every line advances lineY.
			if (lineY >= g.getClipY() - 12 && lineY <= g.getClipY() + g.getClipHeight()) {
				if (shadow != 0) {
					drawShadowText(g, lastText.substring(lineTable[line * 3 + 1], lineTable[line * 3 + 2]), x,
							lineY, lineAnchor);
				} else {
					g.drawString(lastText.substring(lineTable[line * 3 + 1], lineTable[line * 3 + 2]), x, lineY,
							lineAnchor);
				}
				drawn = true;
			}
			lineY += 12;
		}
		g.setColor(color);
		return drawn;
	}

	/**
	 * Writes the soft key labels in the bottom corners of the 128x128 screen. An argument of
	 * exactly one space drops the leftLabel or rightLabel prefix.
	 */
	public final void drawLabels(final Graphics g, String l, String r) {
		String al = "";
		String ar = "";
		if (!l.equals(" ")) {
			al = leftLabel;
		}
		if (!r.equals(" ")) {
			ar = rightLabel;
		}
		g.setColor(0xFFFFFF);
		g.setClip(0, 0, 128, 128);
		g.drawString(new StringBuffer().append(al).append(l).toString(), 0, 128, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(new StringBuffer().append(ar).append(r).toString(), 128, 128, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Draws a black copy one pixel down and to the right, then the text in the caller's colour on
	 * top.
	 */
	static final void drawShadowText(final Graphics g, final String text, final int x, final int y, final int anchor) {
		final int curColor = g.getColor();
		g.setColor(0);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(curColor);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Called from run for each queued press. What a key does depends on scene and, in scene 3, on
	 * hud.playState. The held up and down flags are set after the scene handling.
	 */
	public final void handleKeyAction(final int keyCode) {
		int action = -1;
		switch (scene) {
		case 1: {
			++sceneCounter;
			sceneTimer = 0;
			break;
		}
		case 2: {
			switch (keyCode) {
			case -7:
			case -5:
			case KEY_NUM5: {
				// -7, -5 and 5 call navigate(2); -4 and 6 call navigate(0); -3 and 4 call
				// navigate(1).
				action = menuMain.navigate(2);
				break;
			}
			case -4:
			case KEY_NUM6: {
				action = menuMain.navigate(0);
				break;
			}
			case -3:
			case KEY_NUM4: {
				action = menuMain.navigate(1);
				break;
			}
			default:
				break;
			}
			switch (action) {
			case 2: {
				// Exit goes through the queue, and run stops the sound and leaves the loop when it
				// meets it.
				inputEvents.addElement(new InputEvent(48, new Integer(keyCode)));
				break;
			}
			case 14: {
				setScene((byte) 7);
				break;
			}
			case 16: {
				setScene((byte) 4);
				break;
			}
			case 18: {
				setScene((byte) 5);
				break;
			}
			case 50: {
				// raceSeries 2 marks the three-event run. Single events use 1 and request scene 3, 4
				// or 5 for race modes 1, 2 and 3.
				requestScene((byte) 3);
				hud.raceSeries = 2;
				sceneCounter = 0;
				pendingScore = 0;
				break;
			}
			case 51: {
				requestScene((byte) 3);
				hud.raceSeries = 1;
				break;
			}
			case 52: {
				requestScene((byte) 4);
				hud.raceSeries = 1;
				break;
			}
			case 53: {
				requestScene((byte) 5);
				hud.raceSeries = 1;
				break;
			}
			case 100: {
				sound.stopAll();
				// Example: from 1 the increment gives 2 and the modulo gives 0, so the item reads
				// strings[7] and playSong stays silent.
				musicSetting++;
				musicSetting %= 2;
				if (musicSetting == 0) {
					menuMain.current.label = strings[7];
				}
				if (musicSetting == 1) {
					menuMain.current.label = strings[8];
				}
				if (musicSetting == 2) {
					menuMain.current.label = strings[9];
				}

				// Saved at once, together with the tables.
				saveRecords();
				playSong(titleSongId);
				break;
			}
			default:
				break;
			}
			break;
		}
		case 3: {
			if (hud.playState == 1) {
				if (keyCode == -7) {
					// The right soft key pauses the race with the first pause item preselected.
					menuPause.current = (MenuItem) menuPause.root.children.elementAt(0);
					hud.playState = 2;
					break;
				}
				// Any other key during play goes to the race.
				hud.onKey(keyCode);
				break;
			}
			if (hud.playState == 2) {
				switch (keyCode) {
				case -7:
				case -5: {
					action = menuPause.navigate(2);
					break;
				}
				case -4:
				case KEY_NUM6: {
					action = menuPause.navigate(0);
					break;
				}
				case -3:
				case KEY_NUM4: {
					action = menuPause.navigate(1);
					break;
				}
				default:
					break;
				}
				if (action == 20) {
					hud.playState = 1;
					break;
				}
				// Item 21 opens the score pages: page 0 after the three-event run, otherwise the
				// page of the raced mode (modes 1 to 3 match pages 1 to 3).
				if (action == 21) {
					setScene((byte) 7);
					if (hud.raceSeries == 2) {
						sceneCounter = 0;
						break;
					}
					sceneCounter = hud.mode;
				}
				break;
			}
			if (hud.playState == 4) {
				switch (keyCode) {
				case -7:
				case -5: {
					action = menuResult.navigate(2);
					break;
				}
				case -4:
				case KEY_NUM6: {
					action = menuResult.navigate(0);
					break;
				}
				case -3:
				case KEY_NUM4: {
					action = menuResult.navigate(1);
					break;
				}
				default:
					break;
				}
				// Item 30 replays the same mode for a single event, or clears the total and
				// restarts the series from its first event.
				if (action == 30) {
					if (hud.raceSeries == 1) {
						requestScene((byte) (2 + hud.mode));
						break;
					}
					pendingScore = 0;
					requestScene((byte) 3);
					break;
				}
				if (action == 21) {
					setScene((byte) 7);
					if (hud.raceSeries == 2) {
						sceneCounter = 0;
						break;
					}
					sceneCounter = hud.mode;
				}
				break;
			}
			if (hud.playState == 3 && keyCode == -7) {
				// For a single event, playState 3 is only reached with a placing score, so name
				// entry follows.
				if (hud.raceSeries == 1) {
					setScene((byte) 6);
					break;
				}
				// in the three-event run the next event follows until all three are done
				if (sceneCounter < 3) {
					hud.playState = 1;
					requestScene((byte) (sceneCounter + 3));
					break;
				}
				if (newScoreRow >= 0) {
					setScene((byte) 6);
				} else {
					setScene((byte) 7);
				}
				// setScene keeps sceneCounter during the three-event run, so it is cleared here.
				sceneCounter = 0;
			}
			break;
		}
		case 4:
		case 5: {
			// Only the select keys leave help or about; up and down scroll through the held flags.
			if (keyCode != -7 && keyCode != -5 && keyCode != KEY_NUM5) {
				break;
			}
			setScene((byte) 2);
			break;
		}
		case 6: {
			// -6 deletes a character, and every key other than -6 and -7 goes to the pad.
			if (keyCode == -6) {
				pad.backspace();
				break;
			}
			if (keyCode == -7) {
				// The name goes with the pending score into allEventsTable for the three-event run, or
				// into the table of the raced mode otherwise.
				if (hud.raceSeries == 2) {
					allEventsTable.insert(pad.text, pendingScore);
				} else {
					switch (hud.mode) {
					case 1: {
						ropeTable.insert(pad.text, pendingScore);
						break;
					}
					case 2: {
						sprintTable.insert(pad.text, pendingScore);
						break;
					}
					case 3: {
						hurdlesTable.insert(pad.text, pendingScore);
						break;
					}
					default:
						break;
					}
				}

				saveRecords();
				setScene((byte) 7);
				// setScene cleared sceneCounter for a single event, so the raced mode's page is
				// set again. The three-event run keeps page 0.
				if (hud.raceSeries == 1) {
					sceneCounter = hud.mode;
				}
				break;
			}
			pad.pressKey(keyCode);
			break;
		}
		case 7: {
			// The select keys return to the menu and clear the row passed to the tables' draw.
			if (keyCode == -7 || keyCode == -5) {
				setScene((byte) 2);
				newScoreRow = -1;
			}
			// Scrolling goes to all four tables so they stay in step when the page changes.
			if (keyCode == -1 || keyCode == KEY_NUM2) {
				allEventsTable.scroll(0);
				ropeTable.scroll(0);
				sprintTable.scroll(0);
				hurdlesTable.scroll(0);
			}
			if (keyCode == -2 || keyCode == KEY_NUM8) {
				allEventsTable.scroll(1);
				ropeTable.scroll(1);
				sprintTable.scroll(1);
				hurdlesTable.scroll(1);
			}
			if (keyCode == -3 || keyCode == KEY_NUM4) {
				sceneCounter--;
			}
			if (keyCode == -4 || keyCode == KEY_NUM6) {
				sceneCounter++;
			}
			// Left and right cycle the page from 0 to 3 with wrap-around. The page picks one of the
			// four tables and the title strings[23 + page].
			if (sceneCounter < 0) {
				sceneCounter = 3;
			}
			if (sceneCounter > 3) {
				sceneCounter = 0;
			}
			break;
		}
		default:
			break;
		}

		switch (keyCode) {
		case -2:
		case KEY_NUM8: {
			downHeld = true;
			break;
		}
		case -1:
		case KEY_NUM2: {
			upHeld = true;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Clears the held flags that updateScene reads when scrolling help and about.
	 */
	public final void handleKeyRelease(final int keyCode) {
		switch (keyCode) {
		case -2:
		case KEY_NUM8: {
			downHeld = false;
			break;
		}
		case -1:
		case KEY_NUM2: {
			upHeld = false;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Two-phase scene switch. A target other than 1 picks its asset set (scene 2 set 1, scene 3
	 * set 2, scene 4 set 3, scene 5 set 4) and waits in pendingAction. After loading, tick calls
	 * this with 1, which starts race mode 1, 2 or 3 for pending 3, 4 or 5 and enters scene 3.
	 * Sound stops in both phases.
	 */
	final void requestScene(final byte newScene) {
		sound.stopAll();
		if (newScene != 1) {
			switch (newScene) {
			case 2: {
				pendingAssetSet = 1;
				break;
			}
			case 3: {
				pendingAssetSet = 2;
				break;
			}
			case 4: {
				pendingAssetSet = 3;
				break;
			}
			case 5: {
				pendingAssetSet = 4;
				break;
			}
			default:
				break;
			}
			pendingAction = newScene;
			return;
		}
		switch (pendingAction) {
		case 3: {
			hud.startRace((byte) 1);
			setScene((byte) 3);
			break;
		}
		case 4: {
			hud.startRace((byte) 2);
			setScene((byte) 3);
			break;
		}
		case 5: {
			hud.startRace((byte) 3);
			setScene((byte) 3);
			break;
		}
		default:
			break;
		}
		pendingAction = 0;
	}

	/**
	 * Losing the display during a race forces the same pause state as the right soft key; an
	 * event that has ended keeps its result.
	 */
	public final void hideNotify() {
		if (scene == 3) {
			menuPause.current = (MenuItem) menuPause.root.children.elementAt(0);
			if (hud.playState == 1) {
				hud.playState = 2;
			}
			sound.stopAll();
		}

		System.out.println("hide!");
	}

	/**
	 * Only queues the key, so all handling happens on the loop thread in arrival order.
	 */
	public final void keyPressed(final int keyCode) {
		inputEvents.addElement(new InputEvent(16, new Integer(keyCode)));
	}

	public final void keyReleased(final int keyCode) {
		inputEvents.addElement(new InputEvent(32, new Integer(keyCode)));
	}

	/**
	 * Reads in saveRecords' write order: the music byte, then the four tables.
	 */
	final void loadRecords() {
		// An empty store keeps the seeded placeholder tables and the default musicSetting.
		if (recordStore.count() > 0) {
			musicSetting = recordStore.readByte();
			allEventsTable.load(recordStore);
			ropeTable.load(recordStore);
			sprintTable.load(recordStore);
			hurdlesTable.load(recordStore);
		}
		recordStore.close();
	}

	/**
	 * The stream holds a count and the largest id as ints, then that many pairs of an int id and a
	 * UTF string. Any exception ends reading quietly and keeps what was read.
	 */
	final void loadStrings(final DataInputStream stream) {
		try {
			final int count = stream.readInt();
			int maxId;
			if ((maxId = stream.readInt()) > strings.length - 1) {
				final String[] tempStrings = strings;
				strings = new String[maxId + 1];

				System.arraycopy(tempStrings, 0, strings, 0, tempStrings.length);
			}
			int index;
			for (int i = 0; i < count; i++) {
				index = stream.readInt();

				strings[index] = stream.readUTF();
				System.gc();
			}
			stream.close();
			// The five skipped characters are the $VER$ token, which is replaced by the
			// MIDlet-Version attribute.
			final int verPos = strings[21].indexOf("$VER$");
			strings[21] = new StringBuffer().append(strings[21].substring(0, verPos))
					.append(midlet.getAppProperty("MIDlet-Version")).append(strings[21].substring(verPos + 5))
					.toString();
			return;
		} catch (Exception exc) {
			return;
		}
	}

	/**
	 * Draws the loading screen while anything is loading or a scene request is pending, otherwise
	 * the current scene. It then releases run and moves loadStep from 2 to 1, so tick knows the
	 * loading screen is on screen.
	 */
	public final synchronized void paint(final Graphics g) {
		g.setFont(font);
		if (busy == 1 || pendingAssetSet > -1 || pendingAction != 0) {
			drawLoading(g);
		} else {
			drawScene(g);
		}

		repaintDone = 1;
		if (loadStep == 2) {
			loadStep = 1;
		}
	}

	/**
	 * Fills the screen red (white on the splash) before drawing the scene. In scene 3 hud draws
	 * first, and the pause or result menu goes over it.
	 */
	final void drawScene(final Graphics g) {
		g.setClip(0, 0, 128, 128);
		g.setColor(0xC40009);
		if (scene == 1) {
			g.setColor(0xFFFFFF);
		}
		g.fillRect(0, 0, 128, 128);
		switch (scene) {
		case 0: {
			return;
		}
		case 1: {
			return;
		}
		case 2: {
			g.drawImage(bgmImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
			menuMain.draw(g);
			if (menuMain.animating == 0) {
				drawLabels(g, "", strings[19]);
				return;
			}
			break;
		}
		case 3: {
			hud.render(g, 0, 0);
			if (hud.playState == 1) {
				g.setClip(0, 0, 128, 128);
				return;
			}
			if (hud.playState == 2) {
				g.setClip(0, 0, 128, 128);
				g.setColor(0xC40009);
				// Clears the bottom 32 pixels behind the pause menu.
				g.fillRect(0, 96, 128, 32);
				g.setClip(0, 0, 128, 128);
				menuPause.draw(g);
				if (menuPause.animating == 0) {
					drawLabels(g, "", strings[19]);
				}
				return;
			}
			if (hud.playState == 3) {
				g.setClip(0, 0, 128, 128);
				drawLabels(g, "", strings[19]);
				return;
			}
			if (hud.playState == 4) {
				g.setClip(0, 0, 128, 128);
				g.setColor(0xC40009);
				g.fillRect(0, 96, 128, 32);
				menuResult.draw(g);
				if (menuResult.animating == 0) {
					drawLabels(g, "", strings[19]);
				}
				return;
			}
			break;
		}
		case 4:
		case 5: {
			// The text area runs from y 12 to 116, leaving the top row free and the label strip at
			// the bottom.
			g.setClip(0, 12, 128, 104);
			g.setColor(0xFFFFFF);
			if (scene == 4) {
				drawWrappedText(g, strings[20], scrollOffset, Graphics.TOP | Graphics.HCENTER, false, true);
			}
			if (scene == 5) {
				drawWrappedText(g, strings[21], scrollOffset, Graphics.TOP | Graphics.HCENTER, false, true);
			}
			g.setClip(0, 0, 128, 128);
			drawLabels(g, "", strings[19]);
			return;
		}
		case 6: {
			g.drawImage(bgmImage, 64, 0, Graphics.TOP | Graphics.HCENTER);
			g.setClip(0, 0, 128, 128);
			g.setColor(0xFFFFFF);

			g.drawString(strings[18], 64, 100, Graphics.TOP | Graphics.HCENTER);
			pad.draw(g, 30, 112);
			drawLabels(g, strings[39], strings[19]);
			return;
		}
		case 7: {
			g.setClip(0, 0, 128, 128);
			g.setColor(0xF7A975);
			// Page titles strings[23] to strings[26] are also the labels of menu items 50 to 53.
			g.drawString(new StringBuffer().append("< ").append(strings[23 + sceneCounter]).append(" >").toString(), 64,
					4, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xFFFFFF);
			drawLabels(g, "", strings[19]);

			switch (sceneCounter) {
			case 0: {
				allEventsTable.draw(g, newScoreRow);
				return;
			}
			case 1: {
				ropeTable.draw(g, newScoreRow);
				return;
			}
			case 2: {
				sprintTable.draw(g, newScoreRow);
				return;
			}
			case 3: {
				hurdlesTable.draw(g, newScoreRow);
				return;
			}
			default:
				return;
			}
		}
		default:
			break;
		}
	}

	/**
	 * Grey screen with strings[46] in the middle, shown while assets load or a scene request
	 * waits.
	 */
	final void drawLoading(final Graphics g) {
		g.setClip(0, 0, 128, 128);
		g.setColor(127, 127, 127);
		g.fillRect(0, 0, 128, 128);
		g.setColor(0x000000);
		g.drawString(strings[46], 64, 64, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Stops all sound before starting the song.
	 */
	final void playSong(final int song) {
		// music is off
		if (musicSetting == 0) {
			return;
		}
		sound.stopAll();
		sound.play(song, 1);
	}

	/**
	 * Loops until midlet.running turns false, then ends the MIDlet. Each frame handles queued
	 * keys, ticks, paints and waits for the paint, then sleeps out the rest of 50 ms.
	 */
	public final void run() {
		while (midlet.running) {
			frameDelta = lastTime;
			lastTime = System.currentTimeMillis();

			int handled = 0;
			final Enumeration iterator = inputEvents.elements();
			while (iterator.hasMoreElements()) {
				final InputEvent event = (InputEvent) iterator.nextElement();
				handled++;
				switch (event.type) {
				case 16: {
					handleKeyAction(((Integer) event.data).intValue());
					break;
				}
				case 32: {
					handleKeyRelease(((Integer) event.data).intValue());
					break;
				}
				case 48: {
					sound.stopAll();
					midlet.exitApp();
					// Returns without reaching the notifyDestroyed call after the loop.
					return;
				}
				default:
					break;
				}
			}
			// Only the handled events go: a key queued since the enumeration ended waits for the
			// next frame.
			for (; handled > 0; handled--) {
				inputEvents.removeElementAt(0);
			}
			repaintDone = 0;
			tick();
			repaint();
			serviceRepaints();
			// Spins until paint has run for this frame.
			while (repaintDone == 0) {
				Thread.yield();
			}
			try {
				frameDelta = System.currentTimeMillis() - lastTime;
				// Example: a 20 ms frame sleeps 30 ms. A negative time or one of 50 ms or more
				// skips the sleep.
				if (frameDelta >= 0L && frameDelta < REPAINT_DELAY) {
					Thread.sleep(REPAINT_DELAY - frameDelta);
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		midlet.notifyDestroyed();
		midlet.destroyApp(true);
	}

	/**
	 * The write order (musicSetting, then the four tables) must match the read order in loadRecords.
	 */
	final void saveRecords() {
		recordStore.begin();

		recordStore.writeByte(musicSetting);

		allEventsTable.save(recordStore);
		ropeTable.save(recordStore);
		sprintTable.save(recordStore);
		hurdlesTable.save(recordStore);
		recordStore.close();
	}

	/**
	 * Advances the current scene by one frame, called at the end of tick.
	 */
	final void updateScene() {
		// one 50 ms frame in 16.16 fixed point
		sceneTimer += 3276;
		switch (scene) {
		case 1: {
			// 196608 is 3.0 in 16.16. Each frame adds 3326 in all, so the threshold is passed on
			// the 60th frame, and two such periods or two key presses leave the splash.
			if (sceneTimer > 196608L) {
				sceneCounter++;
				sceneTimer = 0;
			}
			if (sceneCounter > 1) {
				setScene((byte) 2);
				return;
			}
			break;
		}
		case 2: {
			// Menu animation advances by one frame's time.
			menuMain.animate(3276);
			return;
		}
		case 3: {
			if (hud.playState == 1) {
				hud.update(3276);
				// When hud.state reaches 5 the event's score is judged. playState then leaves 1,
				// so this runs once per event.
				if (hud.state == 5) {
					if (hud.raceSeries == 1) {
						newScoreRow = -1;
						// For a single event the score is checked against the table of the raced
						// mode. A row of -1 means no place and leads to the result
						// menu instead of name entry.
						pendingScore = hud.score;
						switch (hud.mode) {
						case 1: {
							newScoreRow = ropeTable.findInsertIndex(hud.score);
							break;
						}
						case 2:
							newScoreRow = sprintTable.findInsertIndex(hud.score);
							break;

						case 3:
							newScoreRow = hurdlesTable.findInsertIndex(hud.score);
							break;

						default:
							break;
						}

						if (newScoreRow >= 0) {
							hud.playState = 3;
						} else {
							hud.playState = 4;
						}
					} else {
						// In the three-event run scores add up, and only the total after the third
						// event is checked against allEventsTable. Failing to place resets the count and
						// shows the result menu.
						pendingScore += hud.score;
						sceneCounter++;
						newScoreRow = -1;
						if (sceneCounter == 3) {
							newScoreRow = allEventsTable.findInsertIndex(pendingScore);
							if (newScoreRow >= 0) {
								hud.playState = 3;
							} else {
								hud.playState = 4;
								sceneCounter = 0;
							}
						} else {
							hud.playState = 3;
						}
					}
				}
				return;
			}
			if (hud.playState == 2) {
				menuPause.animate(3276);
				return;
			}
			if (hud.playState == 4) {
				menuResult.animate(3276);
				return;
			}
			break;
		}
		case 4:
		case 5: {
			if (upHeld) {
				if (scrollOffset < 0) {
					scrollOffset += 6;
				}
			}
			if (downHeld) {
				// With the 104-pixel clip and 20 lines the limit is 104 - 240 = -136. Steps of 6
				// reach -132, and the next step to -138 is raised back to -136.
				if (scrollOffset > clipHeight - lineTable[0] * 12) {
					scrollOffset -= 6;
				}
				if (scrollOffset < clipHeight - lineTable[0] * 12) {
					scrollOffset = clipHeight - lineTable[0] * 12;
				}
			}
			// A step past the top, or a text shorter than the clip, never moves the text down.
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			break;
		}
		default:
			break;
		}
	}
}
