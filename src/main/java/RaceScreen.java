/*
 * Runs one race of the game on a fixed 128 by 128 canvas, in one of three modes: freestyle,
 * running or hurdles. startRace resets the race for a mode, and onKey moves the state machine on
 * key presses. update advances time, speed, distance, the athlete's animation phase and the
 * obstacles each frame, and render draws the scene, the HUD and the state's message. The state
 * runs from READY_TO_START through COUNTDOWN (running modes only) to RACING and FINISHED, with
 * MISSED after a false start, while phase tracks the athlete animation separately. It shares app's
 * sprites, reels and strings and a RaceStats holding steps, energy, points and thresholds, so
 * startRace must run before update and render.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One instance is reused across races: the constructor creates the RaceStats once, and each
 * startRace call resets it and sets the fields its mode needs.
 */
public final class RaceScreen {

    /**
     * Supplies images, sprites, animation reels, strings and songs; render and update both
     * reassign app.athleteSprite and drive the shared app.athleteReel and app.reels.
     */
    RopeJumpCanvas app;

    /**
     * Reset per race in startRace and advanced each racing frame in update; its steps, energy,
     * points, level, timer and thresholds feed the speed, the HUD, the score and the rating.
     */
    RaceStats stats;
    
    /**
     * drawHud keeps the tail of this after the score's digit count, so score 1250 becomes "00" +
     * "1250" = "001250"; this padding holds for scores of up to six digits.
     */
    String zeroPad = "000000";
    
    /**
     * Counts false starts (presses during COUNTDOWN before step 2); startRace clears it and the
     * third one ends the race through finishRace.
     */
    byte attempts;
    
    /**
     * Obstacles cleared in a row; three in a row give a bonus.
     */
    byte bonusCounter;
    
    /**
     * What the canvas shows over the race: 1 racing, 2 the pause menu, 3 the result, 4 the result
     * menu.
     */
    byte playState = 0;
    
    // STATES
    static final byte GAMEMODE_SELECT = 0;
    /**
     * READY_TO_START is entered from startRace and from MISSED on an action key; the next action
     * key starts COUNTDOWN in running modes or RACING in freestyle.
     */
    static final byte READY_TO_START = 1;    
    static final byte COUNTDOWN = 2;     
    /**
     * MISSED waits for an action key, which returns to READY_TO_START so the countdown restarts
     * from step 0.
     */
    static final byte MISSED = 3;    
    static final byte RACING = 4;    
    static final byte FINISHED = 5;    
    /**
     * Only RACING advances time, speed and distance in update; FINISHED is set only by finishRace.
     */
    byte state = GAMEMODE_SELECT;  // initial state is 0    
    
    // Countdown step; its text is shown while below 3
    byte countdownStep;    
    
    // 1 a single event, 2 all three events in a row
    byte raceSeries = 0;
    // Animation phases
    byte phase = 0;
    /**
     * Freestyle phases run LONG, PHASE1, PHASE2, PHASE3, STOP, and NONE after the fall; update
     * moves between them by stats.steps.
     */
    final static byte FREESTYLE_NONE = 0;
    final static byte FREESTYLE_LONG = 1; 
    final static byte FREESTYLE_PHASE1 = 2;
    final static byte FREESTYLE_PHASE2 = 3;
    final static byte FREESTYLE_PHASE3 = 4;
    final static byte FREESTYLE_STOP = 5;    
    /**
     * The running phases start at 32, so they never equal a freestyle value; update's reel-speed
     * check tests both groups against the same phase field.
     */
    final static byte RUNNING_START = 32;
    final static byte RUNNING_SPRINT = 33;    
    final static byte RUNNING_JUMP = 34;    
    final static byte RUNNING_PUSH = 35;    
    
    // Constants
    final static byte FREESTYLE = 1;
    /**
     * render shows app.strings[39 + mode] when ready, so modes 1, 2 and 3 use strings 40, 41 and
     * 42.
     */
    final static byte RUNNING = 2;    
    final static byte HURDLES = 3;
    
    /**
     * Current game mode.
     */
    byte mode = 0;  
    
    /**
     * Total distance to cover in the running modes.
     */
    int targetDistance;
    
    /**
     * Distance covered during this race in the running modes.
     */    
    int distance;
    
    /**
     * The current speed, derived from the step count.
     */    
    int speed;
 
    // Angle of road
    int scale;
       
    /**
     * Target distance scaled to screen units.
     */    
    int targetPosition;
 
    // Offsets for drawing the road    
    int lineDy;
    /**
     * Slope of the start and target lines, set in startRace from scale: with scale 23, lineDx =
     * 115 and lineDy = (23 / 4) * 5 = 25.
     */
    int lineDx;    
    
    // While positive, the jump bonus text is shown
    int boostTimer;
    
    /**
     * Distance at the start of the last jump, to detect passed obstacles.
     */
    int lastDistance;
    
    /**
     * Copied from stats.points each racing frame, shown zero-padded in the HUD and compared with
     * the stats thresholds for the song and rating.
     */
    int score;
    /**
     * distance scaled by scaleDistance; render adds 30 to it to get playerX, which moves the road
     * tiles, start line, target line and obstacles.
     */
    int screenPosition;
    /**
     * Time left before the next countdown step, in the same units as dt; it is refilled with 65536
     * at each step, and 65536 is one second since drawHud shows elapsedTime >> 16 as seconds.
     */
    int stepTimer;
    
    /**
     * Elapsed race time.
     */    
    long elapsedTime ;
    
    // For preparing the road
    int tileWidth;
    
    /**
     * Leaves mode at 0, which matches no mode case, so startRace must run to set the sprite,
     * scale, tile width and target before a race.
     */
    public RaceScreen(RopeJumpCanvas app){
        this.app = app;
        state = GAMEMODE_SELECT;
        phase = FREESTYLE_NONE;
        stats = new RaceStats();
    }
    
    /** 
     * Scales a distance down to be displayed on the screen.
     */
    final int scaleDistance(int position){
        // Keeps 85% of the MathUtil.toInt result, truncated. 850 times the value overflows int
        // once it exceeds about 2.5 million.
        return 850 * MathUtil.toInt(position) / 1000;
    }
        
    /**
     * A score of at least thresholdB picks the song with winSongId, and anything lower picks
     * loseSongId.
     */
    final void finishRace(){
        state = FINISHED ;
        // The win song uses >= while render's rating uses >, so a score equal to thresholdB plays
        // the win song but shows the rating from strings[33].
        if (score >= stats.thresholdB)
            app.playSong(app.winSongId);
        else 
            app.playSong(app.loseSongId);
    }
    
    /**
     * Clears the screen, clips to the play area, draws the mode's scene and the athlete, then the
     * HUD, then the state's messages with the clip reset to full screen so they can overlap the
     * HUD.
     */
    final void render(Graphics g, int x, int y){
                         
        g.setClip(0, 0, 128, 128);
        g.setColor(0);
        g.fillRect(0, 0,128,128);

        int viewTop;
        int gameHeight;
        // Freestyle uses rows 20 to 119 for play, the running modes rows 10 to 99; the rest stays
        // for the HUD bars and panel.
        if (mode == FREESTYLE){
            viewTop = 20;
            gameHeight = 100;
        } else {
            viewTop = 10;
            gameHeight = 90;
        }
         
        g.setClip(0, viewTop, 128, gameHeight);     
         
        // Road + Target for RUNNING
        // Table for JUMPING     
        switch (mode) {
        case HURDLES:             
        case RUNNING:
            // GRASS
            g.setColor(10354727);        
            // The height overshoots the play area, and the clip cuts it at viewTop + gameHeight.
            g.fillRect(0, viewTop+28, 128, viewTop+gameHeight);            
            
            // Road height
            int roadHeight = viewTop+91;
            
            // CHECKPOINTS
            g.setColor(11513775);        
            // Three slanted lines, i = 1 to 3; with viewTop 10 the first runs from (0, 119) on the
            // left to (128, 56) on the right.
            for (int i = 1; i < 4; i++ )
                g.drawLine(0, roadHeight+i*18, 128, viewTop+28+i*18);
                
                
            // Target LINE
            g.setColor(11513775);        
            // playerX grows with screenPosition, so the start line drawn from it moves right while
            // the runner stays at x = 78.
            int playerX = 30+screenPosition;
            // With scale 23 and viewTop 10 this is 10 + 32 + 55 - 11 = 86.
            int playerY  = viewTop + 32+55-(scale >> 1);  
            // Subtracting x >> 1 from y puts points on a slope that rises one pixel for every two
            // to the right; the target line and obstacles use the same rule.
            g.drawLine(scale+playerX, playerY-(playerX >> 1), 
                scale+playerX+lineDx, playerY-(playerX >> 1)+lineDy);
            
            // targetX = playerX - targetPosition, so it starts far left and reaches 30, where the
            // start line began, when screenPosition reaches targetPosition.
            int targetX = -targetPosition+playerX;
            int targetY = viewTop + 32+55-(scale >> 1);
            g.drawLine(scale+targetX, targetY-(targetX >> 1), 
                scale+targetX+lineDx, targetY-(targetX >> 1)+lineDy);
                
            // ROAD
            g.setClip(0, viewTop, 128, gameHeight);                                  
            // For non-negative playerX, start lies between -tileWidth and -1, so the three tiles
            // scroll with the runner and wrap every tileWidth pixels.
            int start = -tileWidth+(playerX % tileWidth);
            int heightDifference = viewTop+55-scale;
            // Each tile sits tileWidth to the right of and tileWidth / 2 above the one before it,
            // following the road's slope.
            for (int i = 0; i < 3; i++) 
                g.drawImage(app.grassImage, start-128+i*tileWidth,
                    heightDifference-i*(tileWidth >> 1)
                    -(start >> 1), 0);
             
            // OBSTICLES        
            if (mode == HURDLES) {
                             
                // Raising the sprite by its height puts its base on the road; scale / 4 is 5 for
                // scale 23, so the offset is 23 - height.
                int offsetHeight = -app.hurdleSprite.height+(scale / 4)+18;
                // Only obstacles within 128 pixels of playerX are positioned and drawn.
                for (int j = 0; j < app.reels.length; j++) 
                    if (Math.abs(app.reels[j].x-playerX) < 128) {
                        int tx = -app.reels[j].x+playerX;                        
                        app.hurdleSprite.x = tx+scale+scale-10;
                        app.hurdleSprite.y = playerY-(tx >> 1)+offsetHeight;
                        // Takes the frame from the obstacle's reel, so the falling animation that
                        // update plays for a hit obstacle shows here.
                        app.hurdleSprite.frame = app.reels[j].frame;
                        app.hurdleSprite.draw(g);                    
                    }
            }
            
            
            // The runner stays at x = 78 in both running modes while the world moves past; its y
            // is left as it was.
            app.athleteSprite.x = 78;
            // Widened before the shadow and athlete so they can cross the edges of the play area.
            g.setClip(0, 0, 128, 128);
            // Shadow below the runner
            g.drawImage(app.shadowImage, app.athleteSprite.x+9,
                app.athleteSprite.y+app.athleteSprite.height-4-6, 0);
                
            break;
            
        case FREESTYLE:
            
            g.drawImage(app.ropeBackImage, 0, viewTop, 0);
                   
            // Each freestyle phase places the athlete differently; FREESTYLE_NONE matches no case
            // and keeps the last position.
            switch (phase) {
                case FREESTYLE_LONG: 
                    app.athleteSprite.x = 35;
                    app.athleteSprite.y = viewTop+20;
                    break;
                case FREESTYLE_PHASE1:   
                case FREESTYLE_PHASE2:   
                    app.athleteSprite.x = 38;
                    app.athleteSprite.y = viewTop+12;
                    break;        
                case FREESTYLE_PHASE3:   
                    app.athleteSprite.x = 36;
                    app.athleteSprite.y = viewTop+3;
                    break;        
                case FREESTYLE_STOP:   
                    app.athleteSprite.x = 28;
                    app.athleteSprite.y = viewTop+12;
                    break;                        
            }    
            break;        
           
        }     
        
        // The reel is advanced in update, so its frame is copied onto whichever sprite is current
        // before drawing.
        app.athleteSprite.frame = app.athleteReel.frame;   
        app.athleteSprite.draw(g);
        
        
        // Drawn after the athlete, so the HUD covers it where they meet.
        drawHud(g);

                  

              
        // drawDigits leaves a narrow clip, so it is reset before the messages.
        g.setClip(0, 0, 128, 128);
        
        
        
        
        // Announcements
        if (state == READY_TO_START) {            
            drawShadowText(g, app.strings[39+mode], 64, 40, Graphics.TOP | Graphics.HCENTER);           
        } else 
        if (state == RACING && stats.timer > 0) {
        
                                
            // stats.level 1 picks strings[30], 2 picks strings[31], and any other level keeps
            // strings[29]; the text shows while stats.timer is positive.
            String levelText = app.strings[29];
            switch (stats.level) {
            case 1:
                levelText = app.strings[30];
                break;
            case 2:
                levelText = app.strings[31];
            }            
            drawShadowText(g, levelText , 64, 64, Graphics.TOP | Graphics.HCENTER);   
            
        }
            

         // FINISHED shows strings[43], the score and a rating.
         if (state == FINISHED) {
            drawShadowText(g, app.strings[43], 64, 40, Graphics.TOP | Graphics.HCENTER);            
            
            // Score
            drawShadowText(g, "" + score, 64, 52, Graphics.TOP | Graphics.HCENTER);            
            
            // Rating
            String rating = app.strings[32];
            // Each strictly greater check overrides the one before, so the last threshold exceeded
            // in the order A, B, C, D decides: a score above thresholdC but not thresholdD shows
            // strings[44].
            if (score > stats.thresholdA)
                rating = app.strings[33];            
            if (score > stats.thresholdB)
                rating = app.strings[34];
            if (score > stats.thresholdC)
                rating = app.strings[44];
            if (score > stats.thresholdD)
                rating = app.strings[45];                   
            drawShadowText(g, rating , 64, 80, Graphics.TOP | Graphics.HCENTER);                            
                            
        }       
                         
        /// NON freestyle STUFF /////
        if (mode != FREESTYLE) {
            // Countdown steps 0, 1 and 2 show strings 35, 36 and 37, and the last stays up into
            // RACING until the step reaches 3.
            if ((state == COUNTDOWN || state == RACING)
                && countdownStep < 3 )
                drawShadowText(g, app.strings[35+countdownStep] , 64, 64, Graphics.TOP | Graphics.HCENTER);                        
            if (state == MISSED )
                drawShadowText(g,  app.strings[38] , 64, 64, Graphics.TOP | Graphics.HCENTER);                        
            // Needs stats.timer to be 0, the opposite of the level text above, so the two never
            // share y = 64 in the same frame.
            if (boostTimer > 0 && stats.timer == 0)
                drawShadowText(g,  "500 " + app.strings[29] , 64, 64, Graphics.TOP | Graphics.HCENTER);                        
                            
        }
         
    }
    
    /**
     * Draws the heads up display.
     */
    final void drawHud(Graphics g){
        
        // Two horizontal bars at the top, at rows 10 to 14 and 15 to 20.
        g.setClip(0, 0, 128,128);         
        g.setColor(6103808);      
        g.fillRect(0,10, 128, 5);        
        g.setColor(9713669);
        g.fillRect(0,10+5, 128, 5+1);  
              
        
        // The head image sits in the bottom-left corner, and the panel and step slots start 5
        // pixels to its right.
        g.drawImage(app.headImage, 0, 128-app.headImage.getHeight(), 0);
                
        g.setClip(0, 0, 128, 128);      
        g.drawImage(app.panelImage, app.headImage.getWidth()+5, 110-app.panelImage.getHeight(), 0);
        
        g.setColor(3355443);          
        // Twelve empty grey slots, 5 pixels wide every 7 pixels, so each slot has a 2 pixel gap.
        for (int i = 0; i<12; i++)
            // 5 wide in steps of 7 to leave gaps
            g.fillRect(app.headImage.getWidth()+5 + i*7, 113, 5, 8);                 
        
        // Energy bars, coloured in groups of four
        int energyIndex = stats.energy>>16;
        // energy >> 16 gives whole units, so energy of 5.5 units fills 5 slots; the cap keeps it
        // within the 12 slots.
        if (energyIndex > 12)
            energyIndex = 12;
            
        // Slots 0 to 3, 4 to 7 and 8 onward each take their own colour.
        for (int i = 0; i<energyIndex; i++){
        
            g.setColor(8201736);
            
            if (i >= 8)
                g.setColor(360218);            
            else if (i >= 4)
                g.setColor(8354309);                
                
            g.fillRect(app.headImage.getWidth()+5 + i*7, 113, 5, 8);                 
            
        }

        // Steps are drawn after energy in the same slots with the same grouping, so step colours
        // cover energy colours where both reach.
        for (int i = 0; i<stats.steps; i++){
        
            g.setColor(16403472);
            
            if (i >= 8)
                g.setColor(785972);
            else if (i >= 4)
                g.setColor(16774410);
        
            g.fillRect(app.headImage.getWidth()+5 +  i*7, 113, 5, 8);                 
            
        }



        // Score and time backgrounds
        g.setClip(0, 0, 128, 128);        
        // Dark backgrounds for the score on the right and the time on the left.
        g.setColor(1777703);
        g.fillRect(85, 13, 43, 9);
        g.fillRect(0, 13, 34, 9);
        
        
        g.setClip(0, 0, 128, 128);                
        g.drawImage(app.signImage, 123-app.signImage.getWidth(), 5, 0);
                   
        String scoreString = "" + score;        
        // Takes the zeroPad characters from index length onward, so the result is six characters
        // for scores of up to six digits.
        scoreString= zeroPad.substring(scoreString.length()) + scoreString;

        
        // Score and time share the row signImage height + 10.
        drawDigits(g, 87, app.signImage.getHeight()+5*2, scoreString);
        
        g.setClip(0, 0, 128, 128);
        g.drawImage(app.titleImage, 5, 5, 0);   
        
        // elapsedTime >> 16 is whole seconds; 75 seconds shows "01:15", and minutes above 99 show
        // three digits.
        int minutes = (int) ((elapsedTime >> 16) / 60);
        int seconds = (int) ((elapsedTime >> 16) % 60);
            
        String time = (minutes <10?"0":"") 
                          + minutes +":"+  (seconds < 10? "0":"") + seconds;
                          
        drawDigits(g, 5, app.signImage.getHeight()+5*2, time);        

    }
    
     /**
      * Draws text from numberImage, whose glyphs are 6 pixels apart: a 7 pixel high clip window
      * moves along x while the image is shifted left by 6 * index, so only that glyph shows in it.
      */
     final void drawDigits(Graphics g, int x, int y, String text){
        int tx = x;
        for (int i = 0; i < text.length(); i++) {
            int index = text.charAt(i);
            int clipWidth = 6;
            int xi = 0;
            
            // Digits map to glyphs 0 to 9, '-' to 11, and '.' and ':' to 10; any other character
            // keeps its char code as the index.
            if (index >= '0' && index <= '9')
                index = index-'0';
            if (index == '-')  
                index = 11;
            // '.' shows only the left 3 pixels of glyph 10.
            if (index == '.'){
                index = 10;       
                clipWidth = 3;
            }
            // ':' also shows 3 pixels of glyph 10, but xi = 3 shifts the image further so its
            // right half shows; "01:15" moves tx by 6 + 6 + 3 + 6 + 6 = 27.
            if (index == ':'){
                index = 10;
                clipWidth = clipWidth>>1;
                xi = 3;
            }
                
            g.setClip(tx, y, clipWidth, 7);
            g.drawImage(app.numberImage, tx-6*index-xi, y, 0);
            tx += clipWidth;
        }     
     }
     
    /**
     * Draws the text in black one pixel down and right, then in the light colour at the anchor.
     */
    final void drawShadowText(Graphics g, String s, int x, int y, int anchor){    
        g.setColor(0);
        g.drawString( s, x+1, y+1, anchor);
        g.setColor(16710357);
        g.drawString( s, x, y, anchor);
    }    
    
    /**
     * Handles a key press.
     */
    final void onKey(int keyCode) {
        
        // Jumping is only possible in the hurdles while sprinting. lastDistance records the take-off
        // point for the bonus check on landing.
        if ((keyCode == -1 || keyCode == Canvas.KEY_NUM2 )&& state==RACING && mode == HURDLES && phase == RUNNING_SPRINT) {
            // The jump sprite plays frames 0 to 8 at speed 655360; update returns to the sprint
            // when the reel is done and then awards bonuses.
            app.athleteSprite = app.jumpSprite;
            app.athleteReel.play(0, 8, 655360, 0);        
            phase = RUNNING_JUMP;
            lastDistance = distance;            
        }
        
        // These keys are the action keys; what they do depends on state.
        if (keyCode == Canvas.KEY_NUM0 || keyCode == Canvas.KEY_NUM5 || keyCode == -5
            ){
                      
            if (state==READY_TO_START ) {
                
                if(mode != FREESTYLE){
              
                    // Running modes start the countdown at step 0 with a full one-second step;
                    // update plays the later songs.
                    state = COUNTDOWN;
                    countdownStep = 0;
                    stepTimer = 65536;
                    app.playSong(app.setSongId);                
                } else {
                    // Freestyle skips the countdown; the start reel already set by startRace
                    // begins advancing once update sees RACING.
                    state = RACING;
                    
                    phase = FREESTYLE_LONG;
                    app.athleteSprite = app.ropeStartSprite;
                    app.athleteReel.play(0, 4, 0, 0);  
                }
                
            } else if (state == MISSED) {            
                state = READY_TO_START ;
            } else if (state == COUNTDOWN) {
                // Step 2 is when the go song plays; there is no timeout, so a press at step 2 or
                // later starts the race, and an earlier press is a false start.
                if ( countdownStep > 1 )
                    state = RACING;                
                else {
                    state = MISSED;
                    attempts++;
                    if (attempts == 3)
                        finishRace();
                }
            } else if (state == RACING) {

                // While racing, the action key passes the elapsed time to stats.record.
                stats.record(elapsedTime );
                
            }
        }
        
    }

    /**
     * Starts a race in the given mode.
     */
    final void startRace(byte mode){
        // The whole setup is inside the try, so an exception leaves the fields set so far in place
        // and only prints the stack trace.
        try {
        playState = 1;
        
        this.mode = mode;
        state = READY_TO_START;   
		
        // Resets the stats for the new mode before the mode-specific setup below.
        stats.reset(this.mode);
        elapsedTime = 0;
        score = 0;
        speed = 0;  
        attempts = 0;
        bonusCounter = 0;
        
        switch(this.mode) {
        case FREESTYLE:
        
            app.athleteSprite = app.ropeStartSprite;
            app.athleteReel.play(0, 4, 0, 0);           
            phase = FREESTYLE_LONG;
            break;
        case RUNNING:            
        case HURDLES:            
                        
            // Fixed road angle; lineDx, lineDy and several render offsets are derived from it.
            scale = 23;          
            if (this.mode == HURDLES)
                // Reset the obstacles
                for (int i = 0; i < app.reels.length; i++) {
                    app.reels[i].state = 0;
                    app.reels[i].play(0, 0, 0, 0);
                }
            
            distance = 0;      
            screenPosition = 0;   
            app.athleteSprite = app.runStartSprite;
            app.athleteReel.play(0, 7, 0, 0);              

            // Hurdles call randomDistance with 2200 and running with 800; the result sets both the
            // finish distance and its screen position.
            if (this.mode == HURDLES)
                targetDistance = MathUtil.randomDistance(2200);        
            else
                targetDistance = MathUtil.randomDistance(800);            
                                   
            targetPosition = scaleDistance(targetDistance);           
            
            // For drawing the road            
            tileWidth = 35*app.grassImage.getWidth()/108;
            lineDy = (scale / 4)*5;
            lineDx = scale*5;
            phase = RUNNING_START;
            break;
          
        default:
          break;
        }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dt uses the same fixed-point units as elapsedTime, where 65536 is one second.
     */
    final void update(int dt) {     
            
            
        // Time, speed, score and distance change only while RACING; the mode switch below runs in
        // every state.
        if (state == RACING){
            elapsedTime += dt;
            stats.lastElapsed = elapsedTime;                                            
            
            stats.advance(dt);
            
            /// speed for freestyle: 
            if (mode == FREESTYLE){            
                // Freestyle speed is steps * 20 in 16.16 form; running uses steps * 8, so 3 steps
                // give 24 << 16.
                speed = stats.steps<<16;            
                speed*=20;
                
            } else 
                // for running!                     
                if (phase != RUNNING_PUSH){
                    
                    // Skipped in RUNNING_PUSH, so the runner keeps its last speed while the push
                    // phase drains the steps.
                    speed = stats.steps<<16;
                    speed*=8;
                 }                                                                          
            // While stopping, jumping or pushing, keep the reel speed unchanged:
            if (phase != FREESTYLE_STOP && phase != RUNNING_JUMP && phase != RUNNING_PUSH) 
                        app.athleteReel.speed = MathUtil.min(MathUtil.multiply(655350, speed), 3276800);
            
            // Advanced only while RACING, so before the start a reel with speed 0 never completes
            // and the start animation waits.
            app.athleteReel.advance(dt);
                       
            // Score is copied from stats.points each update. A landing bonus added later in this
            // update appears on the next one.
            score = stats.points;  
        
            // For running and hurdles:
            distance += MathUtil.multiply(speed , dt);           
            screenPosition = scaleDistance(distance);
            
        }
        
        switch (mode) {
        case FREESTYLE:
            switch (phase) {                
            case FREESTYLE_LONG: 
                // After the start animation the jump animation loops and the phase moves to
                // PHASE1.
                if (app.athleteReel.done) {

                    app.athleteSprite = app.ropeJumpSprite;
   
                    app.athleteReel.play(0, 8, 655360, Effects.loopMode); 
                    phase = FREESTYLE_PHASE1;
                }
                break;                
                                            
            case FREESTYLE_PHASE1:
            case FREESTYLE_PHASE2: 
                // 0 steps replays the start animation, more than 8 switches to the fast loop in
                // PHASE3, and 5 to 8 moves to PHASE2.
                if (stats.steps == 0) {
                    app.athleteSprite = app.ropeStartSprite;
                    app.athleteReel.play(0, 4, 0, 0);  
                    phase = FREESTYLE_LONG;                   
                } else if (stats.steps > 8){
                
                    app.athleteSprite = app.ropeJumpFastSprite;      
                    app.athleteReel.play(0, 3, 0, Effects.loopMode);                             
                    phase = FREESTYLE_PHASE3;                    
                } else if (stats.steps > 4)
                    phase = FREESTYLE_PHASE2;
                else if (phase == FREESTYLE_PHASE2 && stats.steps < 5) {
                    // ROPES MISSED!
                    app.athleteSprite = app.ropeStartSprite;
                    app.athleteReel.play(0, 4, 0, 0);  
                    phase = FREESTYLE_LONG;                                       
                    finishRace();
                }
                                                                            
                break;
            case FREESTYLE_PHASE3: 
                // Falling below 9 steps plays the fall animation at speed 0x50000 and enters STOP.
                if (stats.steps < 9) {
                    app.athleteSprite = app.ropeFallSprite;
                    app.athleteReel.play(0, 4, 0x50000,0);
                    phase = FREESTYLE_STOP;
                }
                break;
                  
            case FREESTYLE_STOP: 
                 // The race ends when the fall finishes; FREESTYLE_NONE has no case, so no further
                 // phase changes happen.
                 if (app.athleteReel.done) {
                    phase = FREESTYLE_NONE;
                    finishRace();
                 }
            }            
            break;
                                
        case HURDLES:
        case RUNNING:  
            /// All running:
            if ((state == COUNTDOWN || state == RACING)
                && countdownStep < 3 && stepTimer > 0){
                stepTimer -= dt;
                if (stepTimer <= 0){
                    stepTimer = 65536;
                    countdownStep++; 
                    
                    // Step 1 plays the set song again and step 2 the go song; step 3 only hides
                    // the text.
                    if (countdownStep < 2) {
                        app.playSong(app.setSongId);                                            
                        
                    }
                    
                    if (countdownStep == 2){ 
                                                    app.playSong(app.goSongId);                
                    }
                }
                                                             
            }                  

            // The triple bonus sets it to 65536, so the bonus text shows for about one second.
            if (boostTimer > 0 )
                boostTimer -= dt;               
                
            // Reaching the target switches to the push phase exactly once. The reel keeps its
            // current speed and stops at its end instead of looping.
            if (phase != RUNNING_PUSH && distance >= targetDistance) {
                phase = RUNNING_PUSH;
                app.athleteSprite = app.runStartSprite;
                      
                app.athleteReel.play(
                        0, 7, app.athleteReel.speed, Effects.stopMode);
                }
            
            // Obstacles
            if (mode == HURDLES)
                for (int j = 0; j < app.reels.length; j++) 
                    if (Math.abs(app.reels[j].x-screenPosition) < 128) {
                        if (app.reels[j].state == 0 && 
                            distance > app.reels[j].targetPos-(5<<16))  {                            
                            // Sprinting into it is a hit: it plays frames 0 to 3 at speed 1 << 19,
                            // costs two steps floored at 0 and breaks the bonus streak.
                            if (phase == RUNNING_SPRINT) {
                                                                        
                                app.reels[j].play(0, 3, 1<<19, 0);                                
                                app.reels[j].state = 1;
                                
                                // Hitting an obstacle costs two steps
                                stats.steps -= 2;
                                if (stats.steps < 0)
                                    stats.steps = 0;
                                bonusCounter = 0;
                            } else if (phase == RUNNING_JUMP && 
                                   app.athleteReel.position > (2<<16) &&
                                   app.athleteReel.position < (4<<16)) {
                                
                                // A jump clears it only while the jump reel is strictly between
                                // positions 2 << 16 and 4 << 16; otherwise it stays at state 0 and
                                // is checked again each frame.
                                app.reels[j].state = 2;                                
                            }
                        }
                        
                        // A hit obstacle advances its own reel here and becomes state 2 when the
                        // animation ends.
                        if (app.reels[j].state == 1) {                            
                            app.reels[j].advance(dt);                        
                            if (app.reels[j].done)
                                app.reels[j].state = 2;                             
                        }           
                    }
                              
             
             switch(phase){
             case RUNNING_START:
                 // When the start animation ends the sprint loop begins; with 0 steps the start
                 // animation is replayed from frame 0.
                 if (app.athleteReel.done) {
                     
                    app.athleteSprite = app.sprintSprite;      
                    app.athleteReel.play(0, 8, 0, Effects.loopMode);                             
                    
                    phase = RUNNING_SPRINT;
                 } else if (stats.steps == 0) {
                    app.athleteSprite = app.runStartSprite;            
                   
                    app.athleteReel.play(0, 7, 0, 0);  
                    phase = RUNNING_START;
                 }
                 break;

                                                             
             case RUNNING_SPRINT:
                // Losing all steps while sprinting drops back to the start animation.
                if (stats.steps == 0) {
                    app.athleteSprite = app.runStartSprite;            
                   
                    app.athleteReel.play(0, 7, 0, 0);  
                    phase = RUNNING_START;
                } 
                break;
                          
            case RUNNING_JUMP:                
                 // On landing, each obstacle whose trigger point lies strictly between the
                 // take-off and landing distances gives 250 points.
                 if (app.athleteReel.done) {
            
                    app.athleteSprite = app.sprintSprite;      
                    app.athleteReel.play(0, 8, 0, Effects.loopMode);                             
                    
                    phase = RUNNING_SPRINT;   
                    
                    // Bonuspoints for jumping!                    
                    if (mode == HURDLES)            
                        for (int j = 0; j < app.reels.length; j++)
                            if (distance > app.reels[j].targetPos-(5<<16) 
                                && lastDistance < app.reels[j].targetPos-(5<<16)) {
                                
                                bonusCounter++;
                                
                                stats.points+=250;
                                // Every third such obstacle in a row adds 500 more, 750 for that
                                // jump, starts the bonus text and restarts the count.
                                if (bonusCounter == 3) {
                                    boostTimer = 65536;
                                    bonusCounter = 0;
                                    stats.points+=500;
                                } 
                                
                            }
                }
                
                break;
            case RUNNING_PUSH: 
                // One step is lost per frame while the push animation runs to its end at the kept
                // speed.
                if (stats.steps > 0)
                    stats.steps--;
                // Once the push animation stops at its last frame, the speed is zeroed and the
                // race ends.
                if (app.athleteReel.done) {
                     
                    phase = RUNNING_START;                   
                    speed = 0;
                    finishRace();
                }                            
                break;
            }
            
            break;
            
        }
         
                    
    }
        
}
