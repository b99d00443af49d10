/*
 * Runs the game's screens on its own thread through a fixed 50 ms frame loop. Key callbacks only
 * queue GameEvent objects, and run() drains them through handleKey and handleKeyRelease, then
 * calls tick() and repaint() and waits until paint() marks the frame drawn. currentScreen picks
 * what is drawn and how keys act: 2 is the main menu, 3 an event in play, 4 and 5 scrolling text,
 * 6 name entry and 7 the score tables. Switching to an event goes through queueScreen, and the
 * tick/paint handshake paints a loading message for one frame before loadResources replaces the
 * images. The music choice and four ScoreTables persist through RecordStorage.
 */
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RopeGameCanvas extends Canvas implements Runnable
{
  /**
   * Reads a count, then the highest string index, then that many (index, UTF string) pairs,
   * growing texts to highest index + 1 first so each index fits. Any exception returns quietly and
   * leaves texts as filled so far.
   */
  final void loadStrings(DataInputStream inputstream)
  {
    try
    {
      int numStrings = inputstream.readInt();
      int indicesMap = inputstream.readInt();
      if(indicesMap > texts.length-1)
      {
        String as[] = texts;
        texts = new String[indicesMap+1];
        System.arraycopy(as, 0, texts, 0, as.length);
      }
      for(int i = 0; i < numStrings; i++)
      {
        indicesMap = inputstream.readInt();
        texts[indicesMap] = inputstream.readUTF();
        System.gc();
      }

      inputstream.close();
      // Splices the MIDlet-Version property over the five-character "$VER$" marker in texts[21],
      // the text shown on screen 5; for example "v$VER$" with version 1.0 becomes "v1.0".
      int verPos = texts[21].indexOf("$VER$");
      texts[21] = new String(texts[21].substring(0, verPos)+midlet.getAppProperty("MIDlet-Version")+texts[21].substring(verPos+5));
    }
    catch(Exception exception)
    {
      return;
    }
  }

  public final void hideNotify()
  {
    // Hiding during a game pauses it: the options menu opens on its first item and sound stops.
    // An event that has ended keeps its result.
    if(currentScreen == 3)
    {
      optionsMenu.selected = (MenuItem)optionsMenu.root.children.elementAt(0);
      if(rope.started == 1)
        rope.started = 2;
      soundPlayer.stopAll();
    }

    System.out.println("hide!");
  }

  /**
   * Called on the platform's event thread, so it only queues the key; game state changes happen on
   * the loop thread when run() drains the queue.
   */
  public final void keyPressed(int i)
  {
    GameEvent gameevent = new GameEvent(KEY_PRESSED, (new Integer(i)));
    events.addElement(gameevent);
  }

  public final void keyReleased(int i)
  {
    GameEvent gameevent = new GameEvent(KEY_RELEASED, (new Integer(i)));
    events.addElement(gameevent);
  }

  /**
   * Write order must match loadRecords exactly: the music byte, then the first to fourth tables.
   */
  final void saveRecords()
  {
    recordStore.beginWrite();
    recordStore.writeByte(musicChoice);
    firstColumn.writeTo(recordStore);
    secondColumn.writeTo(recordStore);
    thirdColumn.writeTo(recordStore);
    fourthColumn.writeTo(recordStore);
    recordStore.close();
  }

  /**
   * Data is read only when openRead returns a positive value; otherwise the default musicChoice
   * from the constructor and the placeholder rows added in loadResources stay.
   */
  final void loadRecords()
  {
    int i = 0;
    if((i = recordStore.openRead()) > 0)
    {
      musicChoice = recordStore.readByte();
      firstColumn.readFrom(recordStore);
      secondColumn.readFrom(recordStore);
      thirdColumn.readFrom(recordStore);
      fourthColumn.readFrom(recordStore);
    }
    recordStore.close();
  }

  /**
   * Only sets defaults and reads the strings; every image, menu and table is created later on the
   * loop thread, starting from the transitionState set by beginLoad.
   */
  RopeGameCanvas(GameMIDlet gamemidlet)
  {
    frameReady = 1;
    loading = 0;
    transitionState = -2;
    currentScreen = 2;
    stateTime = 0L;
    selectedColumn = 0;
    pendingScreen = 0;
    scrollOffset = 0;
    upHeld = false;
    downHeld = false;
    texts = new String[0];
    musicChoice = 1;
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    recordStore = null;
    firstColumn = null;
    secondColumn = null;
    thirdColumn = null;
    fourthColumn = null;
    nameEntry = null;
    backgroundImage = null;
    headImage = null;
    numberImage = null;
    signImage = null;
    titleImage = null;
    plateImage = null;
    grassImage = null;
    hurdleImage = null;
    sprintImage = null;
    jumpImage = null;
    runStartImage = null;
    shadowImage = null;
    ropeBackImage = null;
    ropeJumpImage = null;
    ropeFastImage = null;
    ropeFallImage = null;
    ropeStartImage = null;
    obstacles = new GameObject[10];
    leftLabel = "";
    rightLabel = "";
    hitIndex = -1;
    events = new Vector(10, 2);
    started = false;
    byte[] packedData0 = {2, 74, 58, 64, 4, 0, 105, 28, -125, -107, 32, -61, -108, 33, 67, -115, 33, 3, -107, 33, 66, -11,
        33, 67, -108, 33, 66, 20, 73, 40, 32, -27, 72, 80, -67, 72, 80, -27, 72, 48, -27, 8, 80, -31, 8, 33, 36,
        -22, 65, -124, -24, 66, -124, -38, 66, 4, -22, 66, -120, 53, 4, -109, -127, 90, -112, -95, 56, 32, -44,
        18, 78, 4, 24, 78, -124, 40, 76, -128, 0};
    byte[] packedData1 = {2, 74, 58, 64, 4, 0, 7, 20, -125, 72, 0};
    byte[] packedData2 = {2, 74, 58, 64, 4, 0, 15, 20, 86, 5, 96, 78, 4, 96, -125, 68, 0};
    byte[] packedData3 = {2, 74, 58, 64, 4, 0, 7, 20, -126, -80, 0};
    byte[] packedData4 = {2, 74, 58, 64, 4, 0, 13, 20, -126, 48, 39, 2, 48, 44, 64, 0};
    titleMusicId = -1;
    winMusicId = -1;
    looseMusicId = -1;
    setMusicId = -1;
    goMusicId = -1;
    transitionPhase = 0;
    // Slot 0 plus up to 100 (start, end, metadata) triples for drawWrappedText's line layout.
    lineBreaks = new int[301];
    // midlet must be set before loadStrings, which reads the MIDlet-Version property through it.
    midlet = gamemidlet;
    loadStrings(new DataInputStream(getClass().getResourceAsStream("/str")));
    beginLoad();
  }

  /**
   * One pass per frame until midlet.running turns false; a QUIT event returns from inside the loop
   * instead.
   */
  public final void run()
  {
    while(midlet.running)
    {
      // lastTime holds the previous frame's start here and is reused further down as this frame's
      // work time.
      lastTime = nowTime;
      nowTime = System.currentTimeMillis();
      // Counts the events enumerated this frame so exactly that many are removed from the front of
      // the queue afterwards.
      int handled = 0;
      Enumeration enumeration = events.elements();
      while(enumeration.hasMoreElements())
      {
        GameEvent gameevent;
        handled++;
        switch((gameevent = (GameEvent)enumeration.nextElement()).type)
        {
        case KEY_PRESSED:
          handleKey(((Integer)gameevent.data).intValue());
          break;

        case KEY_RELEASED:
          handleKeyRelease(((Integer)gameevent.data).intValue());
          break;

        case QUIT:
          soundPlayer.stopAll();
          midlet.exit();
          return;
        }
      }
      // Only the handled events go: a key queued since the enumeration ended waits for the next
      // frame.
      for(; handled > 0; handled--)
        events.removeElementAt(0);
      // Cleared before repaint so the wait below ends only after paint() has drawn this frame and
      // set it back to 1.
      frameReady = 0;
      tick();
      repaint();
      for(; frameReady == 0; Thread.yield());
      try
      {
        // Sleeps the rest of the 50 ms frame: work that took 20 ms sleeps 30 ms, and work of 50 ms
        // or more, or a negative time from a clock change, does not sleep.
        lastTime = System.currentTimeMillis() - nowTime;
        if(lastTime >= 0L && lastTime < 50L)
        {
          Thread.sleep(50L - lastTime);
        }
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
    }
    midlet.notifyDestroyed();
    midlet.destroyApp(true);
  }

  /**
   * Advances counters by a fixed 50 ms per frame, whatever time really passed, and drives both
   * loading and screen logic. It is synchronized with paint(), so a frame is never painted halfway
   * through a tick.
   */
  final synchronized void tick()
  {
    totalTime += 50L;
    stateTime += 50L;
    if(loading == 1)
      return;
    // the loading screen is painted once before the resources are loaded
    if(transitionState > -1)
    {
      // Phase 0 asks paint() for a loading frame (phase 2), paint() moves it to 1, and only the
      // next tick loads. At startup beginLoad's state 0 loads set 0, loadScreen moves the state to
      // 1, and the same handshake then loads set 1 before the state goes to -1.
      if(transitionPhase == 0)
      {
        transitionPhase = 2;
        return;
      }
      if(transitionPhase == 1)
      {
        transitionPhase = 0;
        loadScreen(transitionState);
        return;
      }
    }
    // Runs once the load for a queued screen is done (transitionState is then -1), so the event is
    // started with its images in place.
    if(pendingScreen != 0)
      queueScreen((byte)1);
    // Starts the title music on the first tick that gets past loading.
    if(!started)
    {
      started = true;
      playMusic(titleMusicId);
    }
    update();
  }

  final void beginLoad()
  {
    transitionState = 0;
  }

  /**
   * Drops every per-event image, animation and obstacle and collects garbage before loading, so
   * only one event's sprites are held at a time; the main-menu background is dropped too and set 1
   * must load it again. Set 0 builds the tables, records, menus, shared images and music; 1 the
   * background; 2 the rope_* sprites; 3 and 4 the running sprites, with 4 adding jump and hurdle
   * sprites and obstacles. A failing image load returns quietly, leaving later images null.
   */
  final void loadResources(int i)
  {
    backgroundImage = null;
    grassImage = null;
    hurdleImage = null;
    sprintImage = null;
    jumpImage = null;
    runStartImage = null;
    ropeBackImage = null;
    ropeJumpImage = null;
    ropeFastImage = null;
    ropeFallImage = null;
    ropeStartImage = null;
    shadowImage = null;
    hurdleAnim = null;
    spareAnim = null;
    sprintAnim = null;
    jumpAnim = null;
    runStartAnim = null;
    ropeJumpAnim = null;
    ropeFastAnim = null;
    ropeFallAnim = null;
    ropeStartAnim = null;
    for(int j = 0; j < obstacles.length; j++)
      obstacles[j] = null;

    System.gc();
    try
    {
      switch(i)
      {
      default:
        break;

      case 0:
        firstColumn = new ScoreTable(this, 7, 7, font, (byte)-1);
        firstColumn.setBounds(5, 20, 122, 140);
        secondColumn = new ScoreTable(this, 7, 7, font, (byte)-1);
        secondColumn.setBounds(5, 20, 122, 140);
        thirdColumn = new ScoreTable(this, 7, 7, font, (byte)-1);
        thirdColumn.setBounds(5, 20, 122, 140);
        fourthColumn = new ScoreTable(this, 7, 7, font, (byte)-1);
        fourthColumn.setBounds(5, 20, 122, 140);
        // Shared by all four tables; the same array object is passed to each.
        int columns[] = new int[3];
        columns[0] = -1;
        columns[1] = 8;
        columns[2] = 78;
        firstColumn.setColumns(columns);
        secondColumn.setColumns(columns);
        thirdColumn.setColumns(columns);
        fourthColumn.setColumns(columns);
        // Seven placeholder rows per table with values 0, 100, ... 600, added before loadRecords
        // so stored data can replace them.
        int j1 = 0;
        while(j1 < 7)
        {
          firstColumn.addItem("-----", 100*j1);
          secondColumn.addItem("-----", 100*j1);
          thirdColumn.addItem("-----", 100*j1);
          fourthColumn.addItem("-----", 100*j1);
          j1++;
        }
        nameEntry = new NameEntry(5);
        recordStore = new RecordStorage("FSF_01");
        loadRecords();
        mainMenu = new Menu(this);
        MenuItem menuItem;
        MenuItem ropeSubMenu;
        (menuItem = mainMenu.root).title = texts[0];
        menuItem.addChild(1, texts[1]);
        menuItem.addChild(1, texts[2]);
        // The number passed with each item is the action code navigate() returns for it; handleKey
        // acts on 2, 14, 16, 18, 50 to 53 and 100 from this menu.
        menuItem.addChild(14, texts[3]);
        menuItem.addChild(16, texts[4]);
        menuItem.addChild(18, texts[5]);
        menuItem.addChild(1, texts[6]);
        mainMenu.selected = (MenuItem)menuItem.children.elementAt(0);
        (ropeSubMenu = (MenuItem)menuItem.children.elementAt(0)).addChild(1, texts[22]);
        ropeSubMenu.addChild(50, texts[23]);
        ropeSubMenu.addChild(-1, texts[13]);
        MenuItem ropeSubSubMenu;
        (ropeSubSubMenu = (MenuItem)(ropeSubMenu = (MenuItem)menuItem.children.elementAt(0)).children.elementAt(0)).addChild(51, texts[24]);
        ropeSubSubMenu.addChild(52, texts[25]);
        ropeSubSubMenu.addChild(53, texts[26]);
        ropeSubSubMenu.addChild(-1, texts[13]);
        // One entry whose title shows the current music choice; code 100 toggles it and handleKey
        // rewrites the title.
        MenuItem musicMenu = (MenuItem)menuItem.children.elementAt(1);
        if(musicChoice == 0)
          musicMenu.addChild(100, texts[7]);
        if(musicChoice == 1)
          musicMenu.addChild(100, texts[8]);
        if(musicChoice == 2)
          musicMenu.addChild(100, texts[9]);
        musicMenu.addChild(-1, texts[13]);
        (menuItem = (MenuItem)menuItem.children.elementAt(5)).addChild(2, texts[10]);
        menuItem.addChild(-1, texts[11]);
        // Pause menu in play: code 20 resumes and 21 opens the score tables.
        optionsMenu = new Menu(this);
        (menuItem = optionsMenu.root).title = texts[12];
        menuItem.addChild(20, texts[14]);
        menuItem.addChild(21, texts[15]);
        optionsMenu.selected = (MenuItem)menuItem.children.elementAt(0);
        scoreMenu = new Menu(this);
        (menuItem = scoreMenu.root).title = texts[6];
        menuItem.addChild(21, texts[15]);
        menuItem.addChild(30, texts[27]);
        // The score menu opens on its second item, code 30, which repeats the event or restarts
        // the run.
        scoreMenu.selected = (MenuItem)menuItem.children.elementAt(1);
        rope = new Competition(this);
        headImage = Image.createImage("/head.png");
        numberImage = Image.createImage("/n.png");
        signImage = Image.createImage("/s.png");
        titleImage = Image.createImage("/t.png");
        plateImage = Image.createImage("/p.png");
        cursor = new GameObject(-100, -100);
        soundPlayer = new SoundPlayer(true);
        titleMusicId = soundPlayer.addTrack("/m16p_n.mid", "audio/midi");
        winMusicId = soundPlayer.addTrack("/win.mid", "audio/midi");
        looseMusicId = soundPlayer.addTrack("/loose.mid", "audio/midi");
        setMusicId = soundPlayer.addTrack("/set.mid", "audio/midi");
        goMusicId = soundPlayer.addTrack("/go.mid", "audio/midi");
        break;

      case 1:
        backgroundImage = Image.createImage("/bgm.png");
        break;

      case 2:
        ropeBackImage = Image.createImage("/rope_bk.png");
        ropeJumpImage = Image.createImage("/rope_jump.png");
        ropeFastImage = Image.createImage("/rope_jump_fast.png");
        ropeFallImage = Image.createImage("/rope_jump_fall.png");
        ropeStartImage = Image.createImage("/rope_jump_start.png");

        ropeStartAnim = new Animation(ropeStartImage, 4, 1);
        ropeStartAnim.setBounds(0, 31, UPPER_MAX, 116);
        ropeStartAnim.y = 65;

        ropeJumpAnim = new Animation(ropeJumpImage, 8, 1);
        ropeJumpAnim.setBounds(0, 31, UPPER_MAX, 116);
        ropeJumpAnim.y = 47;

        ropeFastAnim = new Animation(ropeFastImage, 3, 1);
        ropeFastAnim.setBounds(0, 31, UPPER_MAX, 116);
        ropeFastAnim.y = 41;

        ropeFallAnim = new Animation(ropeFallImage, 4, 1);
        ropeFallAnim.setBounds(0, 31, UPPER_MAX, 116);
        ropeFallAnim.y = 65;
        break;

      case 3:
      case 4:
        grassImage = Image.createImage("/grass.png");
        shadowImage = Image.createImage("/sh.png");
        hurdleImage = Image.createImage("/hurdle.png");
        sprintImage = Image.createImage("/sprint.png");
        jumpImage = Image.createImage("/jump.png");
        runStartImage = Image.createImage("/run_start.png");

        sprintAnim = new Animation(sprintImage, 8, 1);
        sprintAnim.setBounds(0, 31, UPPER_MAX, 116);
        sprintAnim.y = 61;

        runStartAnim = new Animation(runStartImage, 7, 1);
        runStartAnim.setBounds(0, 31, UPPER_MAX, 116);
        runStartAnim.y = 63;

        if(i == 4)
        {
          jumpAnim = new Animation(jumpImage, 8, 1);
          jumpAnim.setBounds(0, 31, UPPER_MAX, 116);
          jumpAnim.y = 51;
          hurdleAnim = new Animation(hurdleImage, 1, 3);
          hurdleAnim.setBounds(0, 31, UPPER_MAX, 116);
          for(int index = 0; index < obstacles.length; index++)
          {
            obstacles[index] = new GameObject(0, 0);
            // Ten obstacles spaced 200, 400, ... 2000 apart, converted by MathUtil.toFixed; each
            // one's frame comes from rope.scaleValue of that spacing.
            obstacles[index].spacing = MathUtil.toFixed(index*200 + 200);
            obstacles[index].anim.frame = rope.scaleValue(obstacles[index].spacing);
          }
        }
        break;
      }
    }
    catch(Exception exception)
    {
      return;
    }
  }

  /**
   * loading stays 1 for the whole load; tick() returns early and paint() shows the loading message
   * while it is set. A first load (state 0) moves on to state 1 so the background loads next,
   * while any other load ends the transition with -1.
   */
  final void loadScreen(int i)
  {
    loading = 1;
    loadResources(i);
    loading = 0;
    if(transitionState == 0)
    {
      transitionState = 1;
      return;
    } else
    {
      transitionState = -1;
      return;
    }
  }

  /**
   * Shows the loading message while a load is running, a transition is in progress, or a queued
   * screen has not been started, and the normal screen otherwise.
   */
  public final synchronized void paint(Graphics g)
  {
    g.setFont(font);
    if(loading == 1 || transitionState > -1 || pendingScreen != 0)
    {
      drawLoading(g);
    } else
    {
      drawScreen(g);
    }
    // Releases run(), which spins until this is set.
    frameReady = 1;
    // Records that the loading frame has reached the screen, so the next tick may start the load.
    if(transitionPhase == 2)
    {
      transitionPhase = 1;
      return;
    } else
    {
      return;
    }
  }

  /**
   * Also resets stateTime, and resets selectedColumn unless a multi-event run (rope.phase 2) is in
   * progress, since that run keeps its count of finished events there.
   */
  final void setScreen(byte byte0)
  {
    if(currentScreen == 1)
      System.gc();
    switch(byte0)
    {
    // Returning from text screens 4 and 5 keeps the title music playing instead of restarting it.
    case 2:
      if(currentScreen != 4 && currentScreen != 5)
        playMusic(titleMusicId);
      break;

    case 3:
      soundPlayer.stopAll();
      break;

    case 4:
    case 5:
      scrollOffset = 0;
      break;

    // Leaving an event for name entry or scores queues set 1, which reloads the background that
    // loadResources dropped for the event, and queueScreen also stops the sound.
    case 6:
    case 7:
      if(currentScreen == 3)
        queueScreen((byte)2);
      break;
    }
    currentScreen = byte0;
    stateTime = 0L;
    if(rope.phase != 2)
      selectedColumn = 0;
  }

  /**
   * Draws soft-key labels at the bottom corners; a prefix field is put before a label unless that
   * label is exactly one space, so an empty label still gets its prefix.
   */
  public final void drawLabels(Graphics g, String s, String s1)
  {
    String s2;
    String s3;
    s2 = "";
    s3 = "";
    if(!s.equals(" "))
      s2 = leftLabel;
    if(!s1.equals(" "))
      s3 = rightLabel;
    g.setColor(WHITE_COLOR);
    g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
    g.drawString(""+s2+s, 0, SCR_HEIGHT, Graphics.BOTTOM|Graphics.LEFT);
    g.drawString(""+s3+s1, UPPER_MAX, SCR_HEIGHT, Graphics.BOTTOM|Graphics.RIGHT);
  }

  final void drawLoading(Graphics g)
  {
    g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
    g.setColor(0x7f7f7f);
    g.fillRect(0, 0, UPPER_MAX, SCR_HEIGHT);
    g.setColor(BLACK_COLOR);
    g.drawString(texts[46], HALF_WIDTH, 88, Graphics.TOP|Graphics.HCENTER);
  }

  final void drawScreen(Graphics g)
  {
    g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
    g.setColor(DEFAULT_COLOR);
    if(currentScreen == 1)
      g.setColor(WHITE_COLOR);
    g.fillRect(0, 0, UPPER_MAX, SCR_HEIGHT);
    switch(currentScreen)
    {
    // started 1 shows just the event frame, 2 adds the pause menu over the band from y 112 to the
    // screen bottom, 3 only the label, and 4 the score menu; any other value falls through to
    // default and shows only the frame.
    case 3:
      rope.paintFrame(g, 0, 0);
      if(rope.started == 1)
      {
        g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
        return;
      }
      if(rope.started == 2)
      {
        g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
        g.setColor(DEFAULT_COLOR);
        g.fillRect(0, 112, UPPER_MAX, 64);
        g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
        optionsMenu.paint(g);
        if(optionsMenu.state == 0)
          drawLabels(g, "", texts[19]);
        return;
      }
      if(rope.started == 3)
      {
        g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
        drawLabels(g, "", texts[19]);
        return;
      }
      if(rope.started == 4)
      {
        g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
        g.setColor(DEFAULT_COLOR);
        g.fillRect(0, 112, UPPER_MAX, 64);
        scoreMenu.paint(g);
        if(scoreMenu.state == 0)
          drawLabels(g, "", texts[19]);
        return;
      }
    default:
      break;

    case 0:
    case 1:
      break;

    case 2:
      g.drawImage(backgroundImage, 66, 20, Graphics.TOP|Graphics.HCENTER);
      mainMenu.paint(g);
      if(mainMenu.state == 0)
        drawLabels(g, "", texts[19]);
      break;

    case 4:
    case 5:
      g.setClip(0, 16, UPPER_MAX, 144);
      g.setColor(WHITE_COLOR);
      if(currentScreen == 4)
        drawWrappedText(g, texts[20], scrollOffset, Graphics.TOP|Graphics.HCENTER, false, true);
      if(currentScreen == 5)
        drawWrappedText(g, texts[21], scrollOffset, Graphics.TOP|Graphics.HCENTER, false, true);
      g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
      drawLabels(g, "", texts[19]);
      break;

    case 6:
      g.drawImage(backgroundImage, 66, 0, Graphics.TOP|Graphics.HCENTER);
      g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
      g.setColor(WHITE_COLOR);
      g.drawString(texts[18], HALF_WIDTH, 110, Graphics.TOP|Graphics.HCENTER);
      nameEntry.draw(g, 30, 126);
      drawLabels(g, texts[39], texts[19]);
      break;

    case 7:
      g.setClip(0, 0, UPPER_MAX, SCR_HEIGHT);
      g.setColor(SELECTED_COLOR);
      // selectedColumn 0 to 3 selects texts[23] to texts[26], the same strings as the menu items
      // with codes 50 to 53, as the title of the table shown.
      g.drawString("< "+texts[23+selectedColumn]+" >", HALF_WIDTH, 4, Graphics.TOP|Graphics.HCENTER);
      g.setColor(WHITE_COLOR);
      drawLabels(g, "", texts[19]);
      switch(selectedColumn)
      {
      case 0:
        firstColumn.paint(g, hitIndex);
        break;

      case 1:
        secondColumn.paint(g, hitIndex);
        break;

      case 2:
        thirdColumn.paint(g, hitIndex);
        break;

      case 3:
        fourthColumn.paint(g, hitIndex);
        break;

      default:
        break;
      }
      break;
    }
  }

  /**
   * Draws s wrapped to the clip width, less 8 pixels when a scroll bar is wanted, 14 pixels per
   * line, starting offsetY below the clip top. It returns true when at least one line fell in the
   * visible band.
   */
  public final boolean drawWrappedText(Graphics g, String s, int offsetY, int i1,
                                       boolean wantBg, boolean wantScrollBar)
  {
    boolean isVisible = false;
    int textH = 14;
    int mainForeColor, foreColor, metaData;
    boolean bwrite;
    mainForeColor = g.getColor();
    foreColor = mainForeColor;
    // lines are separated by '^'; a line may start with "<code>&" giving its colour, shadow and alignment
    if(lastText != s)
    {
      // Layout runs only when s is a different String object from lastText; repeated calls with
      // the same object reuse lineBreaks.
      loading = 1;
      // During layout, slot 0 is the next free slot; after the loop it becomes the line count.
      lineBreaks[0] = 1;
      textWidth = g.getClipWidth()-(wantScrollBar?8:0);
      int iIter = 0;
      int lineP = 0;
      int wordS = 0;
      int wordE = 0;
      int lineLen = 0;
      int lineH = s.indexOf('^', 0);
      if(lineH < 0)
        lineH = s.length();
      metaData = -1;

      do
      {
        if(iIter > lineH)
          break;
        // An '&' inside the current line makes the text before it that line's metadata number,
        // applied to every wrapped piece of that line; a prefix that is not a number throws
        // NumberFormatException out of this method.
        wordS = s.indexOf('&', iIter+1);
        if(wordS >= 0 && wordS <= lineH)
        {
          metaData = Integer.parseInt(s.substring(iIter, wordS));
          iIter = wordS+1;
        } else
        {
          metaData = -1;
        }

        lineLen = g.getFont().stringWidth(s.substring(iIter, lineH));
        if(lineLen > textWidth)
        {
          lineP = iIter;
          // Word by word: when the span from lineP to the end of the current word gets too wide,
          // the piece up to the previous space is emitted. With "aa bb cc" where "aa bb" fits:
          // words at 0 and 3 fit, at k=6 the span is too wide, so [0,5) "aa bb" is emitted, lineP
          // becomes 6, and the tail [6,8) "cc" follows after the loop.
          for(int k = iIter; k <= lineH;)
          {
            wordE = s.indexOf(' ', k);
            if(wordE < 0 || wordE > lineH)
              wordE = lineH;

            if(k > lineP && g.getFont().stringWidth(s.substring(lineP, wordE)) > textWidth)
            {
              lineBreaks[lineBreaks[0]++] = lineP;
              lineBreaks[lineBreaks[0]++] = k-1;
              lineBreaks[lineBreaks[0]++] = metaData;
              lineP = k;
            }
            k = wordE+1;
          }
          lineBreaks[lineBreaks[0]++] = lineP;
          lineBreaks[lineBreaks[0]++] = lineH;
          lineBreaks[lineBreaks[0]++] = metaData;
        } else
        if (iIter != lineH)
        {
          // A source line that is empty and fits gets no entry, so consecutive '^' separators add
          // no blank line.
          lineBreaks[lineBreaks[0]++] = iIter;
          lineBreaks[lineBreaks[0]++] = lineH;
          lineBreaks[lineBreaks[0]++] = metaData;
        }
        iIter = lineH+1;
        if((lineH = s.indexOf('^', iIter)) < 0)
          lineH = s.length();
      } while(true);
      // Turns the slot cursor into a count: two lines leave the cursor at 7, and (7 - 1) / 3 = 2.
      lineBreaks[0] = (lineBreaks[0]-1)/3;
      lastText = s;
      System.gc();
      loading = 0;
    }
    int x = g.getClipX();
    if((i1&Graphics.RIGHT) == Graphics.RIGHT)
    {
      x = g.getClipX()+g.getClipWidth()-(wantScrollBar?8:0);
    } else
    if((i1&Graphics.HCENTER) == Graphics.HCENTER)
    {
      // Half of the usable width, rounded up: 124 gives 62 and 125 gives 63.
      int max = g.getClipWidth()-(wantScrollBar?8:0);
      int min = g.getClipX();
      if((max&0x1) == 1)
        max = (max+1)>>1;
      else
        max = max>>1;
      x = min+max;
    }
    int y = offsetY+g.getClipY();
    // BOTTOM and VCENTER are applied here to the whole block and cleared from the anchor, so each
    // line is then drawn by its top edge.
    if((i1&Graphics.BOTTOM) == Graphics.BOTTOM)
    {
      y += g.getClipHeight()-lineBreaks[0]*textH;
      i1 &= ~Graphics.BOTTOM;
    } else
    if((i1&Graphics.VCENTER) == Graphics.VCENTER)
    {
      y += (g.getClipHeight()>>1)-((lineBreaks[0]*textH)>>1);
      i1 &= ~Graphics.VCENTER;
    }
    int anchor = i1|Graphics.TOP;
    int iVC = anchor;
    bwrite = false;
    foreColor = mainForeColor;
    // palette[0] fills the box and palette[1] outlines it.
    if(wantBg)
    {
      g.setColor(palette[0]);
      g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
      g.setColor(palette[1]);
      g.drawRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
      g.setColor(mainForeColor);
    }
    viewHeight = g.getClipHeight();
    if(wantScrollBar)
    {
      g.drawRect(g.getClipX()+g.getClipWidth()-5, g.getClipY(), 4, g.getClipHeight()-1);
      int barHeight;
      // Thumb height is the view's share of the text: a 144-pixel view over 20 lines gives
      // 144*144/14 = 1481, then 1481/20 = 74 pixels, which matches 144/280 of the track. With
      // offset -70 its top is clipY + 70*144/280 = clipY + 36.
      barHeight = Math.max(3, (g.getClipHeight()*g.getClipHeight())/textH);
      barHeight /= lineBreaks[0];
      metaData = g.getClipY()+((g.getClipY()-y)*g.getClipHeight())/(lineBreaks[0]*textH);
      g.fillRect(g.getClipX()+g.getClipWidth()-5, metaData, 4, barHeight);
    }
    for(int iIter = 0; iIter < lineBreaks[0]; iIter++)
    {
      // Metadata above zero sets the state for this and later lines. The low four bits pick
      // palette[bits + 1], bit 64 turns on the shadow, and bits 4 and 5 choose left (1), centre
      // (2) or right (3) with matching anchors. For example, 98 gives a centred, shadowed line in
      // palette[3]. A line with metadata -1 keeps the previous line's state.
      if((metaData = lineBreaks[3+iIter*3]) > 0)
      {
        if((metaData&0xf) > 0)
          g.setColor(palette[(metaData&0xf)+1]);
        if((metaData&((1 << 6))) == (1 << 6))
          bwrite = true;
        else
          bwrite = false;
        switch((metaData&0x30) >> 4)
        {
        case 2:
          int max = g.getClipWidth()-(wantScrollBar?8:0);
          int min = g.getClipX();
          if((max&0x1) == 1)
            max = (max+1)>>1;
          else
            max = max>>1;
          x = min+max;
          iVC = 17;
          break;

        case 1:
          x = g.getClipX();
          iVC = 20;
          break;

        case 3:
          x = g.getClipX()+g.getClipWidth()-(wantScrollBar?8:0);
          iVC = 24;
          break;
        }
      } else
      if(metaData == 0)
      {
        // Metadata 0, from a "0&" prefix, goes back to the caller's colour and anchor with no
        // shadow.
        g.setColor(foreColor);
        bwrite = false;
        iVC = anchor;
        x = g.getClipX();
        if((anchor&Graphics.RIGHT) == Graphics.RIGHT)
        {
          x = g.getClipX()+g.getClipWidth()-(wantScrollBar?8:0);
        } else
        if((anchor&Graphics.HCENTER) == Graphics.HCENTER)
        {
          int max = g.getClipWidth()-(wantScrollBar?8:0);
          int min = g.getClipX();
          if((max&0x1) == 1)
            max = (max+1)>>1;
          else
            max = max>>1;
          x = min+max;
        }
      }
      // Only lines whose top lies between 14 pixels above the clip and its bottom are drawn; the
      // rest just advance y.
      if(y >= g.getClipY()-14 && y <= g.getClipY()+g.getClipHeight())
      {
        if(bwrite)
          drawShadowText(g, lastText.substring(lineBreaks[1+iIter*3], lineBreaks[2+iIter*3]), x, y, iVC);
        else
          g.drawString(lastText.substring(lineBreaks[1+iIter*3], lineBreaks[2+iIter*3]), x, y, iVC);
        isVisible = true;
      }
      y += textH;
    }

    g.setColor(mainForeColor);
    return isVisible;
  }

 /**
  * Draws a black copy one pixel right and down, then the text in the current colour, which is
  * kept.
  */
 static final void drawShadowText(Graphics g, String s, int i, int j, int k)
  {
    int l;
    l = g.getColor();
    g.setColor(BLACK_COLOR);
    g.drawString(s, i+1, j+1, k);
    g.setColor(l);
    g.drawString(s, i, j, k);
  }

  /**
   * Each negative key code is handled together with a digit key: '6' maps to navigate(0), '4' to
   * navigate(1) and '5' to navigate(2), or up '2' and down '8' for scrolling. j keeps -1 unless a
   * menu returns an action code.
   */
  public final void handleKey(int i)
  {
    int j = -1;
    switch(currentScreen)
    {
    case 1:
      selectedColumn++;
      stateTime = 0L;
      break;

    // A quit is queued as an event, not run here, so run() stops the sound and exits at its next
    // pass.
    case 2:
      switch(i)
      {
      case -62:
      case '6':
        j = mainMenu.navigate(0);
        break;

      case -61:
      case '4':
        j = mainMenu.navigate(1);
        break;

      case -4:
      case -26:
      case '5':
        j = mainMenu.navigate(2);
        break;
      }
      switch(j)
      {
      case 2:
        GameEvent gameevent = new GameEvent(QUIT, (new Integer(i)));
        events.addElement(gameevent);
        break;

      case 14:
        setScreen((byte)7);
        break;

      case 16:
        setScreen((byte)4);
        break;

      case 18:
        setScreen((byte)5);
        break;

      case 50:
        queueScreen((byte)3);
        rope.phase = 2;
        selectedColumn = 0;
        pendingScore = 0;
        break;

      case 51:
        queueScreen((byte)3);
        rope.phase = 1;
        break;

      case 52:
        queueScreen((byte)4);
        rope.phase = 1;
        break;

      case 53:
        queueScreen((byte)5);
        rope.phase = 1;
        break;

      case 100:
        soundPlayer.stopAll();
        // The modulo gives 1 → 0 (music off) and 0 → 1 (on); the choice is saved at once, and
        // playMusic plays nothing while it is 0.
        musicChoice++;
        musicChoice %= 2;
        if(musicChoice == 0)
          mainMenu.selected.title = texts[7];
        if(musicChoice == 1)
          mainMenu.selected.title = texts[8];
        if(musicChoice == 2)
          mainMenu.selected.title = texts[9];
        saveRecords();
        playMusic(titleMusicId);
        break;
      }
      break;

    case 3:
      if(rope.started == 1)
      {
        // Key -4 pauses with the options menu on its first item; every other key goes to the
        // event.
        if(i == -4)
        {
          optionsMenu.selected = (MenuItem)optionsMenu.root.children.elementAt(0);
          rope.started = 2;
        } else
        {
          rope.onKey(i);
        }
        break;
      }
      if(rope.started == 2)
      {
        switch(i)
        {
        case -62:
        case '6':
          j = optionsMenu.navigate(0);
          break;

        case -61:
        case '4':
          j = optionsMenu.navigate(1);
          break;

        case -4:
        case -26:
          j = optionsMenu.navigate(2);
          break;
        }
        // Going to the scores from the pause menu shows the first table during a multi-event run
        // and the current mode's table otherwise.
        if(j == 20)
          rope.started = 1;
        else
        if(j == 21)
        {
          setScreen((byte)7);
          if(rope.phase == 2)
            selectedColumn = 0;
          else
            selectedColumn = rope.mode;
        }
        break;
      }
      if(rope.started == 4)
      {
        switch(i)
        {
        case -62:
        case '6':
          j = scoreMenu.navigate(0);
          break;

        case -61:
        case '4':
          j = scoreMenu.navigate(1);
          break;

        case -4:
        case -26:
          j = scoreMenu.navigate(2);
          break;
        }
        // Code 30 repeats a single event, where mode 1 to 3 is queued as screen 3 to 5, or
        // restarts the multi-event run from screen 3 with a zero total.
        if(j == 30)
        {
          if(rope.phase == 1)
          {
            queueScreen((byte)(2+rope.mode));
            break;
          }
          pendingScore = 0;
          queueScreen((byte)3);
          break;
        }
        if(j == 21)
        {
          setScreen((byte)7);
          if(rope.phase == 2)
            selectedColumn = 0;
          else
            selectedColumn = rope.mode;
        }
        break;
      }
      if(rope.started == 3)
      {
        // After an event's result, -4 goes to name entry for a single event. In a run, -4 queues
        // the next event: once one event is done the count is 1 and screen 4 is queued, and once
        // two are done screen 5. After all three it goes to name entry or the tables.
        if(i == -4)
        {
          if(rope.phase == 1)
          {
            setScreen((byte)6);
            break;
          }
          if(selectedColumn < 3)
          {
            rope.started = 1;
            queueScreen((byte)(selectedColumn+3));
            break;
          }
          if(hitIndex >= 0)
            setScreen((byte)6);
          else
            setScreen((byte)7);
          selectedColumn = 0;
          break;
        }
      }
      break;

    case 4:
    case 5:
      if(i == -4 || i == -26 || i == '5')
        setScreen((byte)2);
      break;

    // -1 erases, -4 stores the name, and every other key is passed to nameEntry.
    case 6:
      if(i == -1)
      {
        nameEntry.backspace();
        break;
      }
      if(i == -4)
      {
        // A multi-event total goes to the first table. A single event goes to its mode's table,
        // with pendingScore holding that event's score.
        if(rope.phase == 2)
          firstColumn.addItem(nameEntry.text, pendingScore);
        else
          switch(rope.mode)
          {
          case 1:
            secondColumn.addItem(nameEntry.text, pendingScore);
            break;

          case 2:
            thirdColumn.addItem(nameEntry.text, pendingScore);
            break;

          case 3:
            fourthColumn.addItem(nameEntry.text, pendingScore);
            break;
          }
        saveRecords();
        setScreen((byte)7);
        if(rope.phase == 1)
          selectedColumn = rope.mode;
        break;
      }
      nameEntry.pressKey(i);
      break;

    case 7:
      if(i == -4 || i == -26)
      {
        setScreen((byte)2);
        hitIndex = -1;
      }
      // Up and down scroll all four tables together; left and right cycle the shown table from 0
      // to 3 and wrap around.
      if(i == -59 || i == '2')
      {
        firstColumn.scroll(0);
        secondColumn.scroll(0);
        thirdColumn.scroll(0);
        fourthColumn.scroll(0);
      }
      if(i == -60 || i == '8')
      {
        firstColumn.scroll(1);
        secondColumn.scroll(1);
        thirdColumn.scroll(1);
        fourthColumn.scroll(1);
      }
      if(i == -61 || i == '4')
        selectedColumn--;
      if(i == -62 || i == '6')
        selectedColumn++;
      if(selectedColumn < 0)
        selectedColumn = 3;
      if(selectedColumn > 3)
        selectedColumn = 0;
      break;

    default:
      break;
    }
    // Held state for keys 2 and 8 is tracked on every screen; update() uses it for the text
    // scroll.
    switch(i)
    {
    case -60:
    case '8':
      downHeld = true;
      break;

    case -59:
    case '2':
      upHeld = true;
      break;
    }
  }

  public final void handleKeyRelease(int i)
  {
    switch(i)
    {
    case -60:
    case '8':
      downHeld = false;
      break;

    case -59:
    case '2':
      upHeld = false;
      break;
    }
  }

  /**
   * Per-frame screen logic after tick(). stateTime also gains 50 in tick(), so each frame adds
   * 3326 in all.
   */
  final void update()
  {
    stateTime += 3276;
    switch(currentScreen)
    {
    case 1:
      // After a reset, the 196608 limit is passed on the 60th frame (59 × 3326 = 196234, 60 × 3326
      // = 199560); two such steps, or key presses, which also raise selectedColumn, open the main
      // menu.
      if(stateTime > 196608L)
      {
        selectedColumn++;
        stateTime = 0L;
      }
      if(selectedColumn > 1)
        setScreen((byte)2);
      break;

    case 2:
      mainMenu.animate(3276);
      break;

    case 3:
      if(rope.started == 1)
      {
        rope.animate(3276);
        // Once the event reports state 5, a single event looks up the score's place in its mode's
        // table: a place (0 or more) leads to name entry through started 3, and no place leads to
        // the score menu through started 4.
        if(rope.state == 5)
        {
          if(rope.phase == 1)
          {
            hitIndex = -1;
            pendingScore = rope.score;
            switch(rope.mode)
            {
            case 1:
              hitIndex = secondColumn.findInsertIndex(rope.score);
              break;

            case 2:
              hitIndex = thirdColumn.findInsertIndex(rope.score);
              break;

            case 3:
              hitIndex = fourthColumn.findInsertIndex(rope.score);
              break;

            default:
              break;
            }
            if(hitIndex >= 0)
              rope.started = 3;
            else
              rope.started = 4;
          } else
          {
            // A multi-event run adds each score to the running total and counts finished events in
            // selectedColumn; after the third, the total is checked against the first table.
            pendingScore += rope.score;
            selectedColumn++;
            hitIndex = -1;
            if(selectedColumn == 3)
            {
              hitIndex = firstColumn.findInsertIndex(pendingScore);
              if(hitIndex >= 0)
                rope.started = 3;
              else
              {
                rope.started = 4;
                selectedColumn = 0;
              }
            } else
            {
              rope.started = 3;
            }
          }
        }
        break;
      }
      if(rope.started == 2)
        optionsMenu.animate(3276);
      else
      if(rope.started == 4)
        scoreMenu.animate(3276);
      break;

    case 4:
    case 5:
      if(upHeld && scrollOffset < 0)
        scrollOffset += 7;
      if(downHeld)
      {
        // Scrolling down stops at viewHeight minus the text height: 20 lines in a 144-pixel view
        // give -136, so steps reach -133 and the next -140 is clamped to -136.
        if(scrollOffset > viewHeight-lineBreaks[0]*14)
          scrollOffset -= 7;
        if(scrollOffset < viewHeight-lineBreaks[0]*14)
          scrollOffset = viewHeight-lineBreaks[0]*14;
      }
      // A step past the top, or a text shorter than the view, never moves the text down.
      if(scrollOffset > 0)
        scrollOffset = 0;
      break;

    default:
      break;
    }
  }

  /**
   * Argument 1 starts the screen queued earlier; any other value stops the sound, picks the
   * resource set to load (2 → 1, 3 → 2, 4 → 3, 5 → 4) and stores the screen. A queued 2 matches no
   * case when started and is just cleared, so it only reloads the background.
   */
  final void queueScreen(byte byte0)
  {
    soundPlayer.stopAll();
    if(byte0 != 1)
    {
      switch(byte0)
      {
      case 2:
        transitionState = 1;
        break;

      case 3:
        transitionState = 2;
        break;

      case 4:
        transitionState = 3;
        break;

      case 5:
        transitionState = 4;
        break;
      }
      pendingScreen = byte0;
      return;
    }
    switch(pendingScreen)
    {
    case 3:
      rope.start((byte)1);
      setScreen((byte)3);
      break;

    case 4:
      rope.start((byte)2);
      setScreen((byte)3);
      break;

    case 5:
      rope.start((byte)3);
      setScreen((byte)3);
      break;
    }
    pendingScreen = 0;
  }

  /**
   * musicChoice 0 keeps everything silent; otherwise the current sound stops before the track
   * plays.
   */
  final void playMusic(int i)
  {
    if(musicChoice == 0)
    {
      return;
    } else
    {
      soundPlayer.stopAll();
      soundPlayer.playTrack(i, 1);
      return;
    }
  }

  private static final int UPPER_MAX      = 132;
  private static final int SCR_HEIGHT     = 176;
  private static final int HALF_WIDTH     = UPPER_MAX>>1;
  private static final int DEFAULT_COLOR  = 12845065;
  private static final int WHITE_COLOR    = 0xFFFFFF;
  private static final int SELECTED_COLOR = 0xF7A975;
  private static final int BLACK_COLOR    = 0;

  /**
   * Entry 0 fills and entry 1 outlines wrapped-text boxes; entries 2 to 4 are the colours chosen
   * by line metadata.
   */
  static final int[] palette = new int[] { BLACK_COLOR, 0x89A5AA, 0xFFFF00, 0xFFFF7F, 0xFACD8A };

  /**
   * Type codes for queued GameEvent objects, dispatched in run().
   */
  private static final int KEY_PRESSED = 16;
  private static final int KEY_RELEASED = 32;
  private static final int QUIT = 48;

  /**
   * Set on the first tick that gets past loading, so the title music starts only once.
   */
  boolean started;

  long nowTime;
  long lastTime;
  int textWidth;
  long totalTime = 0L;
  Font font;
  GameObject cursor;
  RecordStorage recordStore;
  Competition rope;
  /**
   * 1 while resources load or a text layout is built.
   */
  byte loading;
  SoundPlayer soundPlayer;
  byte currentScreen;
  long stateTime;
  int hitIndex;
  /**
   * Screen queued by queueScreen and started once its load finishes; 0 when none is waiting.
   */
  byte pendingScreen;
  int scrollOffset;
  /**
   * -1 when idle, 0 for the first load, and 1 to 4 for the resource set to load next.
   */
  byte transitionState;
  /**
   * 0 idle, 2 waiting for the loading frame to be painted, 1 painted and ready to load.
   */
  byte transitionPhase;
  int viewHeight;
  boolean upHeld;
  boolean downHeld;
  String lastText;
  int[] lineBreaks;
  Vector events;
  final GameMIDlet midlet;
  /**
   * Set by paint() and cleared by run() to pace the loop to drawn frames.
   */
  byte frameReady;

  int titleMusicId;
  int winMusicId;
  int looseMusicId;
  int setMusicId;
  int goMusicId;
  /**
   * 0 means silent; it is stored first in the record data.
   */
  byte musicChoice;
  String texts[];

  /**
   * Score to store at name entry: one event's score, or a multi-event run's running total.
   */
  int pendingScore;

  /**
   * Counts splash steps on screen 1, events finished in a multi-event run, and the table shown on
   * screen 7.
   */
  int selectedColumn;
  Menu mainMenu;
  Menu optionsMenu;
  Menu scoreMenu;

  Image headImage;
  Image numberImage;
  Image signImage;
  Image backgroundImage;
  Image grassImage;
  Image titleImage;
  Image plateImage;

  Animation sprintAnim;
  Animation jumpAnim;
  Animation ropeFallAnim;
  Animation ropeJumpAnim;
  Animation ropeFastAnim;
  Animation ropeStartAnim;
  Animation runStartAnim;

  Animation hurdleAnim;
  Animation spareAnim;

  Image jumpImage;
  Image sprintImage;
  Image ropeJumpImage;
  Image ropeFastImage;
  Image ropeFallImage;
  Image ropeStartImage;
  Image runStartImage;
  Image hurdleImage;
  Image shadowImage;
  Image ropeBackImage;

  ScoreTable fourthColumn;
  ScoreTable firstColumn;
  ScoreTable thirdColumn;
  ScoreTable secondColumn;
  NameEntry nameEntry;


  GameObject obstacles[];

  String leftLabel;
  String rightLabel;

}
