/*
 * Runs a MIDP game in which a cursor cuts lines across an open polygon while ghosts bounce inside
 * it; the part cut off is filled and scored by its area. startApp hands control to
 * VservManager.showAtStart until VservManager.startMainApp is true, after which startMainApp shows
 * the splash screen, and the splash's dismiss command opens the menu form. The menu form, all
 * commands and the one Demo2 canvas are built in constructorMainApp, which has to run before the
 * splash is dismissed or any command arrives. The menu's New Game button starts a Demo1 thread
 * that calls Demo2.tick about every 25 ms; tick repaints and, while a game runs, advances it with
 * updateGame. Demo2 holds all game state, shared under its own lock by paint, updateGame,
 * keyPressed and newGame, while keyReleased, tick and the command handlers read or write some of
 * its flags without that lock.
 */
package Demo;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.netbeans.microedition.lcdui.SplashScreen;

public class GhostChoppers extends MIDlet implements CommandListener, javax.microedition.lcdui.ItemCommandListener{

    /**
     * Shared by the canvas and the menu's Exit button, where it is the default command; both
     * commandAction overloads compare against this one instance.
     */
    private Command exitCommand;
    private Command Pause;
    private Command go;
    private Command Yes;
    private Command NewGame;
    private long pauseStart;
    private Form MainForm;
    /**
     * demo2 is created once in constructorMainApp and reused for every game; demo1 is a new thread
     * made on each press of the menu's New Game button, and only pauseMainApp halts it.
     */
    Demo2 demo2;
    Demo1 demo1;
    private Display display;
    private Command ok;
    private Command about;
    private Command help;
    private StringItem New;
    private StringItem About;
    private StringItem Help;
    private StringItem Exit;

    private SplashScreen splashScreen;
    private Image splashImage;
    private Alert alert;
    /**
     * Static, and rebuilt before each VservManager call, so it holds just the two entries put in
     * at that moment.
     */
    static Hashtable configHashTable;
    /**
     * Set by the first startApp that reaches the VservManager branch and not cleared in this
     * class, so later startApp calls made before VservManager.startMainApp turns true return at
     * once instead of showing the start screen again.
     */
    static boolean isStartInstanceRunning;
    /**
     * Shows the splash screen through getSplashScreen, which builds it on the first call; later
     * calls reuse the same instance and image.
     */
    public void startMainApp ( ) throws MIDletStateChangeException{
        switchDisplayable(null, getSplashScreen());
    }

    /**
     * Halts the game thread through pauseMainApp before dropping both references. halt only sets a
     * flag, so the thread finishes its current frame on the old canvas before it stops. The gc
     * call is only a request to the VM.
     */
    public void destroyMainApp ( boolean unconditional ) throws MIDletStateChangeException{
        pauseMainApp ( );
        demo1 = null;
        demo2 = null;
        System.gc ( );
    }

    /**
     * The listener is this MIDlet, so the splash's DISMISS_COMMAND reaches commandAction(Command,
     * Displayable), which then shows MainForm. Title, image and full-screen mode are set once, at
     * creation.
     */
    public SplashScreen getSplashScreen ( ){
        if (splashScreen == null){
            splashScreen= new SplashScreen(getDisplay ( ));
            splashScreen.setTitle("splashScreen");
            splashScreen.setImage(getSplashImage ( ));
        splashScreen.setCommandListener(this);
            splashScreen.setFullScreenMode(true);
        }
        return splashScreen;
    }

    /**
     * Loads the image from the JAR on first use; on IOException the stack trace is printed, the
     * field stays null and the next call tries the load again.
     */
    public Image getSplashImage ( ){
        if (splashImage== null){
            try{
                splashImage= Image.createImage ("/splashscreen.PNG");
            }catch ( IOException e ){
                e.printStackTrace ( );
            }
        }
        return splashImage;
    }

    /**
     * Stops the current game thread only. A halted Demo1 does not run again, because halted is
     * never cleared and begin refuses a second start, so play resumes only with the new Demo1 that
     * the menu's New Game button creates.
     */
    public void pauseMainApp ( ){
        if (demo1 != null){
            demo1.halt ( );
        }
    }

    /**
     * Refetches the Display each time and stores it in the shared display field, which the About
     * and Help alerts later use. With an alert, setCurrent(alert, next) shows the alert first and
     * the next displayable after it is dismissed.
     */
    public void switchDisplayable ( Alert alert, Displayable nextDisplayable ){
         display = getDisplay ( );
        if (alert == null){
            display.setCurrent ( nextDisplayable );
        }else{
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Called by Demo2.newGame when a game starts, so Yes leaves the canvas and Pause takes its
     * place. MIDP ignores removal of a command the displayable does not hold, so repeated calls
     * are harmless.
     */
    public void swapYesForPause ( ){
        demo2.removeCommand(Yes);
        demo2.addCommand(Pause);
    }

    /**
     * Called by Demo2.loseLife when the last life is gone, so the player is offered Yes again to
     * start a new game.
     */
    public void swapPauseForYes ( ){
        demo2.removeCommand(Pause);
        demo2.addCommand(Yes);
    }

    /**
     * Canvas and splash commands. Go and Pause replace each other on the canvas. Yes starts a game
     * through demo2.newGame(), which also swaps Yes for Pause, and then adds New Game, once lives
     * is no longer 0 for paint() to take it off. New Game resets the color index to 0 and starts
     * again. The splash's dismiss command opens the menu.
     */
    public void commandAction ( Command command, Displayable displayable ){
          // Exit runs destroyApp first, which halts demo1 and drops demo1 and demo2, and then
          // hands over to VservManager.showAtEnd.
          if (command == exitCommand){
            try {
                destroyApp(false);
                configHashTable= new Hashtable();
                configHashTable.put("appId", "YOUR_APP_ID");
                configHashTable.put("viewMandatory", "true");
                new VservManager(this, 
                configHashTable).showAtEnd();
            }catch (MIDletStateChangeException ex) {}

        }
       else if (command == go){
            // Go clears paused, so tick runs updateGame again. pauseShown is reset so that the
            // next pause again spends one frame blanking the screen before the Pause text appears.
            demo2.paused= false;
            demo2.removeCommand(go);
            demo2.addCommand(Pause);
            demo2.pauseShown= false;
        } else       if (command == Pause){
            // Setting paused stops tick from calling updateGame, makes paint draw the pause screen
            // and makes keyPressed ignore keys until Go is chosen.
            pauseStart= System.currentTimeMillis ( );
            demo2.paused= true;
            demo2.removeCommand(Pause);
            demo2.addCommand(go);
        }
        else
        if (command == Yes){
            // newGame runs under the canvas lock and swaps Yes for Pause itself; New Game is added
            // after it, so during play the canvas offers Exit, Pause and New Game.
            demo2.newGame();
            demo2.addCommand(NewGame);

        } else       if (command == NewGame){
            // After this reset, if paint reloads images at the new level start it advances
            // colorIndex to 1; colors[0] and colors[1] hold the same value, so either way a
            // restarted game opens on the background shown at game over.
            demo2.colorIndex=0;
            demo2.newGame();
        }else if (((displayable== splashScreen)&& (command
         == SplashScreen.DISMISS_COMMAND))){
            switchDisplayable(null, MainForm);
        }
    }

    /**
     * Each menu button carries its own default command, and both the command and the item are
     * checked, so a command acts only when it comes from its own button.
     */
    public void commandAction ( Command command, Item item ){
        if (command == ok){
            if (item == New ){
                // A fresh game thread is made on every press and drives the one shared canvas,
                // which is made current before the thread starts ticking. Play itself begins only
                // when the player picks Yes; until then paint shows the menu screen with the
                // new-game picture.
                demo1= new Demo1(this, demo2);
                demo2.showCanvas ( );
                demo1.begin();

            }
        }
        if (command == about){
            if (item == About){
                // Alert.FOREVER keeps the alert up until the user dismisses it; setCurrent with
                // only an alert returns to the displayable shown before it, here the menu form.
                alert = new Alert("About Application", "Application Name : Ghost Choppers"+ " Version : 1.0  By Example Studio ",
                            null, null);
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(alert);
            }
        }
        if (command == help){
            if (item == Help){
                alert = new Alert("Instructions", "The aim of the game is to fill 80% area of the screen, or kill all the ghost each round. You move an arrow to draw a line from one wall to the other. When a line is completed the area enclosed is filled. Enclose 80%" +
                    " of the screen to go to the next stage. You can also kill the ghost that bounce around the screen by enclosing them in the filled area. Do not let the ghost hit your line before it is completed or you lose a life. You gain a life for each ghost you kill. Keys Up 2 to move the cursor up." +
                    " Down or 8 to move the cursor down. Left or 4 to move the cursor left. Right or 6 to move the cursor right. When the Game is over press New Game to play again." +
                    " Press Exit to quit playing. Press Pause to pause.",
                            null, null);
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(alert);
            }
        }

     // The Exit button follows the same path as the canvas's Exit command: destroyApp first, then
     // VservManager.showAtEnd with a freshly built table.
     if (command == exitCommand){
            if (item == Exit){
        try {
                destroyApp(false);
                configHashTable= new Hashtable();
                configHashTable.put("appId", "YOUR_APP_ID");
                configHashTable.put("viewMandatory", "true");
                new VservManager(this, 
                configHashTable).showAtEnd();
            }catch (MIDletStateChangeException ex) {}

        }}}

    public Display getDisplay ( ){
        return Display.getDisplay(this);
    }

    /**
     * Does nothing until VservManager.startMainApp is true; after that it halts the current game
     * thread through pauseMainApp.
     */
    public void pauseApp ( ){
        if (!VservManager.startMainApp){
                return;
            }
       pauseMainApp ( );
    }

/**
 * Both the platform and the two Exit paths come through here; the unconditional flag is passed on,
 * but destroyMainApp does not read it.
 */
public void destroyApp ( boolean unconditional ) throws MIDletStateChangeException{
        destroyMainApp(unconditional);
    }

    /**
     * Builds the menu and the canvas. It must run once before the splash is dismissed or any
     * command arrives, since MainForm, demo2 and every command stay null until then. ok, about and
     * help share an empty label and the OK type, so commandAction(Command, Item) tells them apart
     * only by object identity.
     */
    public void constructorMainApp ( ){
        ok=   new Command ("",Command.OK, 1);
        about=   new Command ("",Command.OK, 1);
         help=   new Command ("",Command.OK, 1);
         display= Display.getDisplay(this);
         New = new StringItem("","  New Game  ",Item.BUTTON);
          About = new StringItem("", "   About us   ",Item.BUTTON);
          Help= new StringItem("", "      Help      ",Item.BUTTON);
          Exit = new StringItem("","      Exit      ",Item.BUTTON);
          New.setLayout(Item.LAYOUT_CENTER);
          About.setLayout(Item.LAYOUT_CENTER);
          Help.setLayout(Item.LAYOUT_CENTER);
          Exit.setLayout(Item.LAYOUT_CENTER);
          MainForm = new Form("Ghost Choppers");
          MainForm.append(New);
          MainForm.append(About);
          MainForm.append(Help);
          MainForm.append(Exit);
          MainForm.setCommandListener(this);
        // MIDP treats lower priority numbers as more important when placing commands, so Exit
        // ranks first, then Pause and New Game, then Go, then Yes.
        exitCommand= new Command("Exit", Command.EXIT, 1);
        Pause= new Command("Pause", Command.SCREEN, 2);
        NewGame= new Command("New Game", Command.SCREEN, 2);
        go= new Command("Go", Command.SCREEN, 3);
        Yes= new Command("Yes", Command.SCREEN, 4);
        pauseStart= 0L;
        // Both arguments are this MIDlet, so the canvas's choppers and owner fields refer to the
        // same object.
        demo2= new Demo2(this, this);
        // The canvas starts with only Exit and Yes; Pause, Go and New Game are added and removed
        // later by the command handlers and by the canvas as play changes state.
        demo2.addCommand(exitCommand);
        demo2.addCommand(Yes);
        demo2.setCommandListener(this);
        New.setDefaultCommand(ok);
        About.setDefaultCommand(about);
        Help.setDefaultCommand(help);
        Exit.setDefaultCommand(exitCommand);
        New.setItemCommandListener(this);
        About.setItemCommandListener(this);
        Help.setItemCommandListener(this);
        Exit.setItemCommandListener(this);
    }

    /**
     * Three paths: once VservManager.startMainApp is true the splash is shown; otherwise the first
     * call builds the config table and shows VservManager's start screen, and any repeat call
     * while isStartInstanceRunning is set returns without doing anything.
     */
    protected void startApp() throws MIDletStateChangeException {
          if ( VservManager.startMainApp) {
            startMainApp();
            return;
        }
        if (isStartInstanceRunning)
            return;
        isStartInstanceRunning = true;
            configHashTable= new Hashtable();
            configHashTable.put("appId", "YOUR_APP_ID");
            configHashTable.put("viewMandatory", "true");
            new VservManager(this, 
             configHashTable).showAtStart();
            }

   /**
    * Game-loop thread that calls canvas.tick() about every frameMillis (25 ms). The loop runs
    * until halt() is called.
    */
   public static class Demo1 extends Thread{

        /**
         * Each frame lasts 25 ms, the same value the canvas keeps in frameDelay.
         */
        Demo1 ( GhostChoppers ghostChoppers, Demo2 demo2 ){
            choppers= ghostChoppers;
            canvas= demo2;
            frameMillis= 25;

        }

        /**
         * halted is volatile, so the game thread sees a flag set from another thread and leaves
         * its loop after the current frame.
         */
        void halt ( ){
            halted = true;
        }

        /**
         * The started flag keeps start from being called twice on the same Thread object, which
         * Thread would refuse with an exception.
         */
        void begin ( ){
            if (!started){
                started = true;
                start();
            }
        }

        void reset ( ){
        }

        /**
         * Paces frames: after each tick the time it took is measured and the rest of the frame is
         * slept away. With frameMillis 25, a tick taking 10 ms is followed by a 15 ms sleep and
         * one taking 30 ms by none, so slow ticks stretch the frame rather than being dropped. The
         * do-while runs at least one tick even if halt came before the thread started.
         */
        public void run ( ){
            lastTime= System.currentTimeMillis ( );

            do{
                canvas.tick ( );
                long elapsed = System.currentTimeMillis ( ) - lastTime;
                if (elapsed < frameMillis){
                    try{
                        Thread.sleep ( frameMillis - elapsed );
                    }catch(InterruptedException ex){
                    }
                }
                // lastTime is taken after the sleep, so the next elapsed value measures only the
                // next tick and not this frame's sleep.
                lastTime = System.currentTimeMillis();
            }
            while (!halted);
        }
        boolean started;
        private volatile boolean halted;
        Demo2 canvas;
        private long lastTime;
        final int frameMillis;
        private final GhostChoppers choppers;
    }
    /**
     * A Canvas that holds all game state and draws it. The game thread drives it through tick, the
     * UI thread through paint, keyPressed and keyReleased, and the MIDlet through newGame,
     * showCanvas and the public flags.
     */
    public static class Demo2 extends Canvas
     {

        /**
         * Arrays, sizes and the font are made on the first paint rather than here, so newGame,
         * updateGame and keyPressed need the canvas to have been painted once. colorIndex starts
         * at -1 because the first image load, with filledCount 0, adds one and so lands on 0.
         */
        public Demo2 ( GhostChoppers ghostChoppers, GhostChoppers app ){
            choppers= ghostChoppers;
            colorIndex=-1;
            reloadFlag=0;
            Menu = new StringItem("","New Game",Item.BUTTON);
            repeatRight= false;
            repeatLeft= false;
            repeatUp= false;
            repeatDown= false;
            display= Display.getDisplay(app);
            owner= app;
            initialized= false;
            playing= false;
            useOffscreen= true;
        }

        /**
         * Makes the canvas current and asks for a paint; the first paint is the one that sets the
         * canvas up.
         */
        void showCanvas ( ){
            display.setCurrent(this);
            repaint ( );
        }

        /**
         * Works in stages: the first call only allocates arrays, measures sizes, sets the font and
         * off-screen buffer and paints black; the second loads images; later calls draw the menu,
         * pause or game screen. Without platform double buffering, drawing goes to an off-screen
         * image that is copied to the screen at the end. It shares the lock with updateGame, so a
         * frame never shows a half-finished step.
         */
        public synchronized void paint ( Graphics g ){

                Graphics gOff = null;
                if (!initialized)
                {
                    // Only platforms that do not double-buffer on their own get the off-screen
                    // image.
                    if (!isDoubleBuffered())
                    {
                        useOffscreen = true;
                    } else
                    {
                        useOffscreen = false;
                    }
                    // The font is monospace, plain, small. The score places digits at fixed steps
                    // of stringWidth("5"), which relies on every digit having the same width.
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // The font is kept in a field because the layout values below and every later
                    // frame measure text with it.
                    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    playing = false;
                    paused = false;
                    gameOver = false;
                    totalArea = 0;
                    trailX = new int[150];
                    trailY = new int[150];
                    polyX = new int[250];
                    polyY = new int[250];
                    newX = new int[250];
                    newY = new int[250];
                    tmpX = new int[250];
                    tmpY = new int[250];
                    filledX = new int[300];
                    filledY = new int[300];
                    filledW = new int[300];
                    filledH = new int[300];
                    blinkCounter = 0;
                    ghostX = new int[30];
                    ghostY = new int[30];
                    ghostMoveRight = new int[30];
                    ghostMoveDown = new int[30];
                    ghostXPeriod = new int[30];
                    ghostYPeriod = new int[30];
                    ghostMode = new int[30];
                    ghostTimer = new int[30];
                    ghostTurnTimer = new int[30];
                    ghostHit = new int[30];
                    digits = new String[10];
                    digits[0] = "0";
                    digits[1] = "1";
                    digits[2] = "2";
                    digits[3] = "3";
                    digits[4] = "4";
                    digits[5] = "5";
                    digits[6] = "6";
                    digits[7] = "7";
                    digits[8] = "8";
                    digits[9] = "9";
                    enabled = new boolean[100];
                    for(int i = 0; i < 100; i++)
                        enabled[i] = true;

                    // Sizes come from the clip of this first paint, and the play area and all
                    // later layout keep them, so that first paint has to cover the whole canvas.
                    clipX = g.getClipX();
                    clipY = g.getClipY();
                    width = g.getClipWidth();
                    height = g.getClipHeight();
                    blink = false;
                    int shortSide;
                    if(width <= height)
                        shortSide = width;
                    else
                        shortSide = height;
                    // The cursor's arm length grows with the shorter side; on a 240 by 320 canvas
                    // shortSide is 240 and cursorSize is 1 + 240 / 40 = 7 pixels.
                    cursorSize = 1 + shortSide / 40;
                    // Right-aligns the status text: labelX leaves room for the label plus five
                    // digits and scoreX for five digits, each with a 5-pixel margin from the right
                    // edge.
                    labelX = width - font.stringWidth("Point 55555") - 5;
                    scoreX = width - font.stringWidth("55555") - 5;
                    
                        // Ghost boxes are square with an even side; on the same 240-wide canvas 1
                        // + 240 / 28 = 9, doubled to 18 pixels.
                        ghostW = 1 + shortSide / 28;
                        ghostW *= 2;
                        ghostH = 1 + shortSide / 28;
                        ghostH *= 2;
                   
                    frameDelay = 25;
                    if(useOffscreen)
                    {
                        offscreen = Image.createImage(width, height);
                        offGraphics = offscreen.getGraphics();
                    }
                    menuShown = false;
                    pauseShown = false;
                    // floorY is the bottom wall of the play area, with the status strip for lives
                    // and score below it. A 320-high canvas with a 14-pixel font gives floorY =
                    // 320 - 14 - 6 = 300.
                    floorY = (height - font.getHeight()) - 6;
                    // Seeded from the clock, so ghost placement and jitter differ between runs.
                    random = new Random(System.currentTimeMillis());
                    playing = false;
                    gameOver = false;
                    imagesLoaded = false;
                    g.setColor(0, 0, 0);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.fillRect(0, 0, width, height);
                    g.setColor(0, 0, 0);
                    g.drawString("", width / 2 - font.stringWidth("") / 2, height / 2, clipX | clipY);
                    initialized = true;
                } else
                {
                    // Images load on the second paint, not the first. loadImages also advances
                    // colorIndex while filledCount is 0, taking it from -1 to 0 here.
                    if(!imagesLoaded)
                    {
                        loadImages();
                        imagesLoaded = true;
                    }
                    if(useOffscreen)
                    {
                        // gOff keeps the screen's Graphics for the final copy, and g is swapped
                        // for the off-screen image's Graphics so everything below draws there.
                        gOff = g;
                        g = offscreen.getGraphics();
                    }
                    g.setFont(font);
                
                        // Menu screen, shown before the first game: the first such frame only
                        // blanks the screen, later ones draw the new-game picture.
                        if(!playing && !gameOver && !paused && imagesLoaded)
                        {
                     g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                 font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                 g.setColor( 0 );
                 g.fillRect( 0, 0, width, height );
                 g.setColor( 0 );
                            if(!menuShown)
                            {
                               menuShown= true;
                                 
                            }
                             else
                            g.drawImage(newGameImage, 0, 0, 0);

                        }
                        
                        // Pause screen: black on the first paused frame, then the Pause label at
                        // four fifths of the height on later frames.
                        if(paused)
                        {
                            g.setColor(0);
                            g.fillRect(0, 0, width, height);
                            g.setColor(0xcc33);
                            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                            if(!pauseShown)
                            {
                                pauseShown= true;
                            }
                            else
                            {
                                g.drawString("", width / 2 - font.stringWidth("") / 2, 1 * font.getHeight(), clipX | clipY);
                                g.drawString("Pause", width / 2 - font.stringWidth("Pause.") / 2, height - height / 5, clipX | clipY);
                            }
                        }
                        // Game screen, also drawn after game over so the board stays under the
                        // game-over picture. The order matters: background, trail, strip and
                        // walls, filled rectangles over them, then ghosts, status text and the
                        // cursor on top.
                        if((playing || gameOver) && !paused)
                        {
                        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                 font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

                            //Paint the level background color
                            g.setColor(colors[colorIndex]);
                            g.fillRect(0, 0, width, height);

                            g.setColor(0);
                            // Draws trailLen segments through points 0 to trailLen;
                            // trailX[trailLen] is the slot updateGame rewrites with the cursor on
                            // each step, so the last segment follows the cursor while a cut is
                            // open.
                            for(int i = 0; i < trailLen; i++)
                                g.drawLine(trailX[i], trailY[i], trailX[i + 1], trailY[i + 1]);

                          //Set The Border And the Strip
                            g.setColor(0);
                            g.drawImage(strip, 0, floorY + 1, 0);
                            g.drawLine(0, 0, width - 1, 0);
                            g.drawLine(0, 0, 0, floorY);
                            g.drawLine(width - 1, 0, width - 1, floorY + 1);
                            g.drawLine(0, floorY, width - 1, floorY);
                         
                            //Fill The Area Which The Player Cleared
                            g.setColor(0);
                            for(int i = 0; i < filledCount; i++)
                                 g.fillRect(filledX[i], filledY[i], filledW[i], filledH[i]);

                            //Paint The Ghosts
                            g.setColor(0);
                            for(int i = 0; i < ghostCount; i++)
                            {
                                // Both frames are drawn at the ghost's top-left corner, the same
                                // point the collision box uses; blink picks which one.
                                if(blink)
                                  g.drawImage(ghostFrameA, ghostX[i], ghostY[i], 0);
                                  else
                                  g.drawImage(ghostFrameB, ghostX[i], ghostY[i], 0);
                            }

                            // blink flips on every fifth game frame painted, so each ghost frame
                            // stays up for five paints.
                            blinkCounter++;
                            
                            if(blinkCounter == 5)
                            { 
                                blinkCounter = 0;
                                blink = !blink; 
                            }
                            // Clamping keeps lives at two digits and score at six for the digits
                            // lookups below.
                            if(score > 999999)
                                score = 999999;
                            if(lives > 99)
                                lives = 99;

                            //Reload The Images When A New Level Starts
                            if(filledCount == 0)
                            {
                                // reloadFlag lets loadImages run once per level start: it is set
                                // when the reload happens while filledCount is 0 and cleared as
                                // soon as any rectangle is filled. Each such reload moves
                                // colorIndex on by one, giving the new level its background.
                                if(reloadFlag == 0)
                                {
                                   reloadFlag=1;
                                   loadImages();
                                }

                            }

                            if(filledCount > 0)
                               reloadFlag=0;

                            //Paint Gameover Screen
                            if(lives == 0)
                            {
                                // While lives is 0 this runs on every frame: colorIndex is held at
                                // 0 and New Game is taken off, leaving Yes as the way to start
                                // again.
                                colorIndex = 0;
                                removeCommand( choppers.NewGame);
                                g.drawImage(gameOverImage,0,0,0);//Draw Gameover Picture
                            }

                            //Draw The Score And Rest At Bottom
                            g.setColor(0xffffff);//White
                            g.drawString(" Rest ", 0, floorY + 3, 0);
                            // Lives are written one digit at a time at fixed steps; for 12 lives,
                            // digits[1] goes at the width of " Rest " and digits[12 - 10] =
                            // digits[2] one digit width further right.
                            if(lives < 10)
                                g.drawString(digits[lives], font.stringWidth(" Rest "), floorY + 3, 0);
                            else
                            {
                                g.drawString(digits[lives / 10], font.stringWidth(" Rest "), floorY + 3, 0);
                                g.drawString(digits[lives - (lives / 10) * 10], font.stringWidth(" Rest 5"), floorY + 3, 0);
                            }
                            // scoreLeft is the part of the score still to draw. The loop below
                            // finds digitCount, the smallest i with score below 10 to the power i:
                            // for 4321 it tests 10, 100 and 1000 and stops at 10000, giving 4, and
                            // setting i to 9 ends it early. Scores 0 to 9 give 1.
                            scoreLeft = score;
                            int powerOfTen = 10;
                            digitCount = 0;
                            //Count the digits of the score
                            for(int i = 1; i < 8; i++)
                            {
                                if((scoreLeft - powerOfTen) < 0)
                                {
                                   digitCount = i;
                                   i = 9;
                                }
                                powerOfTen *= 10;
                            }
                            
                            int pos;
                            // Draws every digit but the last, left to right, one digit width apart
                            // from scoreX + width("5"). For 4321 placeValue 1000 gives 4, then 100
                            // gives 3, then 10 gives 2, leaving scoreLeft at 1 and pos at 4.
                            for(pos = 1; pos < digitCount; pos++)
                            {
                                 int placeValue = 1;
                                 int digit = 0;
                                 for(int n = 0; n < (digitCount - pos); n++)
                                 {
                                    placeValue *= 10;
                                 }
                                digit = scoreLeft / placeValue;
                                g.drawString(digits[digit], scoreX + pos * font.stringWidth("5"), floorY + 3, 0);
                                scoreLeft -= digit * placeValue;
                                if(scoreLeft >= placeValue)
                                {
                                    for(; scoreLeft >= placeValue;)
                                        scoreLeft -= placeValue;
                                }
                            }

                            // After the loop pos equals digitCount, or 1 when the loop body never
                            // ran, so the last digit lands right after the others.
                            g.drawString("Points", labelX, floorY + 3, 0);
                            if(scoreLeft >= 10)
                                for(; scoreLeft >= 10;)
                                    scoreLeft -= 10;
                            g.drawString(digits[scoreLeft], scoreX + pos * font.stringWidth("5"), floorY + 3, 0);

                            //Draw The Cursor Arrow
                            g.setColor(0x66FF);//Blue
                            if(cursorDir == 0)
                            {
                                g.drawLine(cursorX, cursorY, cursorX + cursorSize, cursorY + cursorSize);
                               
                                g.drawLine(cursorX - cursorSize, cursorY + cursorSize, cursorX, cursorY);
                            }
                            if(cursorDir == 1)
                            {
                                g.drawLine(cursorX, cursorY, cursorX + cursorSize, cursorY - cursorSize);
                                g.drawLine(cursorX - cursorSize, cursorY - cursorSize, cursorX, cursorY);
                            }
                            if(cursorDir == 3)
                            {
                                g.drawLine(cursorX, cursorY, cursorX - cursorSize, cursorY - cursorSize);
                                g.drawLine(cursorX - cursorSize, cursorY + cursorSize, cursorX, cursorY);
                            }
                            if(cursorDir == 2)
                            {
                                g.drawLine(cursorX, cursorY, cursorX + cursorSize, cursorY - cursorSize);
                                g.drawLine(cursorX + cursorSize, cursorY + cursorSize, cursorX, cursorY);
                            }
                        }
                        // The finished off-screen frame reaches the screen in a single draw.
                        if(useOffscreen)
                            gOff.drawImage(offscreen, 0, 0, clipX | clipY);
                }
            
        }

        /**
         * Called from the game thread once per frame. repaint only queues a paint on the UI
         * thread; the game then advances three steps, each moving the cursor by at most one pixel,
         * so at 25 ms frames the cursor covers up to 120 pixels a second.
         */
        void tick ( ){
            repaint ( );
           if ( playing && !paused && !gameOver ) {
                        updateGame ( );
                     updateGame ( ); 
                    updateGame ( );
            }
        }

/**
 * One game step under the canvas lock, in this order: ghosts bounce off walls and jitter, ghosts
 * no longer inside the polygon are removed, ghosts move, the cursor steps, a cut that reaches a
 * wall splits the polygon, then ghost or self hits on the trail cost a life and an empty board
 * starts the next round. polyX and polyY list, in order, the vertices of the area ghosts may still
 * roam.
 */
private final synchronized void updateGame ( ) {

            int next = 0;
            int trailEdgeNext = 0;
            int newArea = 0;
            int tmpArea = 0;

            // Walls are the edges of the open polygon; next wraps back to vertex 0 to close it.
            for ( int i = ghostCount - 1; i > -1; i-- ) {
                for ( int j = 0; j < polyCount; j++ ) {
                    next = j + 1;
                    if ( next >= polyCount ) {
                        next = 0;
                    }
                    // Each wall becomes a bounding box; a vertical wall is trimmed by a pixel at
                    // each end and a horizontal one likewise, so its end corners do not count as
                    // part of it.
                    int xMinWall;
                    int xMaxWall;
                    int yMinWall ;
                    int yMaxWall ;
                    if ( polyX[j] <= polyX[next] ) {
                        xMinWall = polyX[j];
                        xMaxWall = polyX[next];
                    } else {
                        xMinWall = polyX[next];
                        xMaxWall = polyX[j];
                    }
                    if ( polyY[j] <= polyY[next] ) {
                        yMinWall = polyY[j];
                        yMaxWall = polyY[next];
                    } else {
                        yMinWall = polyY[next];
                        yMaxWall = polyY[j];
                    }
                    if ( xMinWall == xMaxWall ) {
                        yMinWall += 1;
                        yMaxWall -= 1;
                    }
                    if ( yMinWall == yMaxWall ) {
                        xMinWall += 1;
                        xMaxWall -= 1;
                    }
                    // Overlap test between the ghost's box and the wall's box. A hit on a
                    // horizontal wall flips the vertical direction and a hit on a vertical wall
                    // the horizontal one, each pushing the ghost 2 pixels back against its old
                    // direction; ghostHit 20 then holds off random jitter for about 20 steps.
                    if ( ghostX[i] + ghostW >= xMinWall && ghostX[i] <= xMaxWall &&
                            ghostY[i] + ghostH >= yMinWall && ghostY[i] <= yMaxWall ) {
                                 
                        ghostHit[i] = 20;
                        if ( yMinWall == yMaxWall ) {
                            if ( ghostMoveDown[i] == 0 ) {
                                ghostMoveDown[i] = 1;
                                ghostY[i] -= 2;
                            } else {
                                ghostMoveDown[i] = 0;
                                ghostY[i] += 2;
                            }
                        }
                        if ( xMinWall == xMaxWall ) {
                            if ( ghostMoveRight[i] == 0 ) {
                                ghostMoveRight[i] = 1;
                                ghostX[i] -= 2;
                            } else {
                                ghostMoveRight[i] = 0;
                                ghostX[i] += 2;
                            }
                        } 
                        
                    }
                }
                // Jitter runs only for a ghost with no recent hit. When its turn timer runs out it
                // is refilled with 0 to 11 and the ghost nudged by -1, 0 or +1 pixel on one axis,
                // then the walls are checked again with the same bounce rules, a hit there setting
                // the shorter cooldown of 8.
                if ( ghostHit[i] < 1 ) {
                    ghostTurnTimer[i] -= 1;
                    if ( ghostTurnTimer[i] <= 0 ) {
                        ghostTurnTimer[i] = randomInt ( 12 );
                        if ( randomInt ( 2 ) == 0 ) {
                            ghostX[i] += randomInt ( 3 ) - 1;
                        } else {
                            ghostY[i] += randomInt ( 3 ) - 1;
                        }
                        for ( int j = 0; j < polyCount; j++ ) {
                            next = j + 1;
                            if ( next >= polyCount ) {
                                next = 0;
                            }
                            int xMinWall;
                            int xMaxWall;
                            int yMinWall ;
                            int yMaxWall ;
                            if ( polyX[j] <= polyX[next] ) {
                                xMinWall = polyX[j];
                                xMaxWall = polyX[next];
                            } else {
                                xMinWall = polyX[next];
                                xMaxWall = polyX[j];
                            }
                            if ( polyY[j] <= polyY[next] ) {
                                yMinWall = polyY[j];
                                yMaxWall = polyY[next];
                            } else {
                                yMinWall = polyY[next];
                                yMaxWall = polyY[j];
                            }
                            if ( xMinWall == xMaxWall ) {
                                yMinWall += 1;
                                yMaxWall -= 1;
                            }
                            if ( yMinWall == yMaxWall ) {
                                xMinWall += 1;
                                xMaxWall -= 1;
                            }
                            if ( ghostX[i] + ghostW >= xMinWall && ghostX[i] <= xMaxWall &&
                                    ghostY[i] + ghostH >= yMinWall && ghostY[i] <= yMaxWall ) {
                                        
                                ghostHit[i] = 8;
                                if ( yMinWall == yMaxWall ) {
                                    if ( ghostMoveDown[i] == 0 ) {
                                        ghostMoveDown[i] = 1;
                                        ghostY[i] -= 2;
                                    } else {
                                        ghostMoveDown[i] = 0;
                                        ghostY[i] += 2;
                                    }
                                }
                                if ( xMinWall == xMaxWall ) {
                                    if ( ghostMoveRight[i] == 0 ) {
                                        ghostMoveRight[i] = 1;
                                        ghostX[i] -= 2;
                                    } else {
                                        ghostMoveRight[i] = 0;
                                        ghostX[i] += 2;
                                    }
                                }
                            }
                        }
                    }
                }
                // ghostHit counts down every step and is put back to 0 once it passes -500, so it
                // stays within a small range however long a ghost goes without a hit.
                ghostHit[i] -= 1;
                if ( ghostHit[i] < -500 ) {
                    ghostHit[i] = 0;
                }
            }
            // A ghost is killed when any of four points, 2 pixels in from its box corners, is
            // neither inside the polygon nor on one of its vertices, as happens when a cut leaves
            // it in the filled part. Removal shifts the later ghosts down one place in every ghost
            // array; each kill gives a life and 100 points.
            for ( int i = 0; i < ghostCount; i++ ) {
                cornerTL = locate ( ghostX[i] + 2, ghostY[i] + 2, polyX, polyY, polyCount );
                cornerTR = locate ( ghostX[i] + ghostW - 2, ghostY[i] + 2, polyX, polyY, polyCount );
                cornerBL = locate ( ghostX[i] + 2, ghostY[i] + ghostH - 2, polyX, polyY, polyCount );
                cornerBR = locate ( ghostX[i] + ghostW - 2, ghostY[i] + ghostH - 2, polyX, polyY, polyCount );
                if ( ( ( cornerTL != 'i' && cornerTL != 'v' ) ||
                        ( cornerTR != 'i' && cornerTR != 'v' ) ||
                        ( cornerBL != 'i' && cornerBL != 'v' ) ||
                        ( cornerBR != 'i' && cornerBR != 'v' ) ) ) {
                          	
                    for ( int j = i; j < ghostCount - 1; j++ ) {

                        ghostX[j] = ghostX[j + 1];
                        ghostY[j] = ghostY[j + 1];
                        ghostMoveRight[j] = ghostMoveRight[j + 1];
                        ghostMoveDown[j] = ghostMoveDown[j + 1];
                        ghostXPeriod[j] = ghostXPeriod[j + 1];
                        ghostYPeriod[j] = ghostYPeriod[j + 1];
                        ghostMode[j] = ghostMode[j + 1];
                        ghostTimer[j] = ghostTimer[j + 1];
                        ghostTurnTimer[j] = ghostTurnTimer[j + 1];
                        ghostHit[j] = ghostHit[j + 1];
                    }
                    ghostCount--;
                    lives++;
                    score += 100;                   
                }
            }
            // Each ghost moves one pixel per step on its main axis and one pixel every few steps
            // on the other. In mode 0, x moves every step and y when the timer passes
            // ghostYPeriod: with period 3 the timer counts 1, 2, 3, 4 and y moves on the fourth
            // step. Mode 1 swaps the axes and uses ghostXPeriod.
            for ( int i = ghostCount - 1; i > -1; i-- ) {
                if ( ghostMode[i] == 0 ) {
                    if ( ghostMoveRight[i] == 0 ) {
                        ghostX[i]++;
                    } else {
                        ghostX[i]--;
                    }
                    ghostTimer[i]++;
                    if ( ghostTimer[i] > ghostYPeriod[i] ) {
                        ghostTimer[i] = 0;
                        if ( ghostMoveDown[i] == 0 ) {
                            ghostY[i]++;
                        } else {
                            ghostY[i]--;
                        }
                    }
                } else {
                    ghostTimer[i]++;
                    if ( ghostTimer[i] > ghostXPeriod[i] ) {
                        ghostTimer[i] = 0;
                        if ( ghostMoveRight[i] == 0 ) {
                            ghostX[i]++;
                        } else {
                            ghostX[i]--;
                        }
                    }
                    if ( ghostMoveDown[i] == 0 ) {
                        ghostY[i]++;
                    } else {
                        ghostY[i]--;
                    }
                }
            }
            // Leaves one movement flag: the first true flag in the order up, down, left, right
            // clears the others, so if up and right are both set, up wins.
            if ( movingUp ) {
                movingDown = false;
                movingRight = false;
                movingLeft = false;
            }
            if ( movingDown ) {
                movingUp = false;
                movingRight = false;
                movingLeft = false;
            }
            if ( movingLeft ) {
                movingDown = false;
                movingRight = false;
                movingUp = false;
            }
            if ( movingRight ) {
                movingDown = false;
                movingUp = false;
                movingLeft = false;
            }
            // The cursor steps up only if the next pixel is inside the polygon or on one of its
            // edges, so it stays within the polygon or on its boundary. trailX[0] takes the last
            // wall point and the cursor is written at trailLen, raised to at least 1 so the first
            // segment runs from the wall to the cursor. While on a wall, onWall is recomputed at
            // the new position and turns false once the cursor is off every edge.
            if ( movingUp ) {
                boolean isOn = false;
                for ( int i = 0; i < polyCount; i++ ) {
                    next = i + 1;
                    if ( next >= polyCount ) {
                        next = 0;
                    }
                    if ( onSegment ( cursorX, cursorY - 1, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                        isOn = true;
                    }
                }
                if ( locate ( cursorX, cursorY - 1, polyX, polyY, polyCount ) == 'i' || isOn ) {
                    cursorY--;
                    trailX[0] = lastX;
                    trailY[0] = lastY;
                    if ( trailLen < 1 ) {
                        trailLen += 1;
                    }
                    trailX[trailLen] = cursorX;
                    trailY[trailLen] = cursorY;
                    // For a vertical first segment trailX[0] is replaced by the cursor's x,
                    // keeping the segment from the wall upright even when lastX differs; the left
                    // and right moves do the same with trailY[0].
                    if ( trailLen == 1 && trailX[trailLen] != trailX[0] ) {
                        trailX[0] = trailX[trailLen];
                    }
                    if ( onWall ) {
                        onWall = false;
                        for ( int i = 0; i < polyCount; i++ ) {
                            next = i + 1;
                            if ( next >= polyCount ) {
                                next = 0;
                            }
                            if ( onSegment ( cursorX, cursorY, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                                onWall = true;
                            }
                        }
                    }
                }
            }
            // The down, left and right moves repeat the up move's steps, each testing its own next
            // pixel.
            if ( movingDown ) {
                boolean isOn = false;
                for ( int i = 0; i < polyCount; i++ ) {
                    next = i + 1;
                    if ( next >= polyCount ) {
                        next = 0;
                    }

                    if ( onSegment ( cursorX, cursorY + 1, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                        isOn = true;
                    }
                }
                if ( locate ( cursorX, cursorY + 1, polyX, polyY, polyCount ) == 'i' || isOn ) {
                    cursorY++;
                    trailX[0] = lastX;
                    trailY[0] = lastY;
                    if ( trailLen < 1 ) {
                        trailLen += 1;
                    }
                    trailX[trailLen] = cursorX;
                    trailY[trailLen] = cursorY;
                    if ( trailLen == 1 && trailX[trailLen] != trailX[0] ) {
                        trailX[0] = trailX[trailLen];
                    }
                    if ( onWall ) {
                        onWall = false;
                        for ( int i = 0; i < polyCount; i++ ) {
                            next = i + 1;
                            if ( next >= polyCount ) {
                                next = 0;
                            }
                            if ( onSegment ( cursorX, cursorY, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                                onWall = true;
                            }
                        }
                    }
                }
            }
            if ( movingLeft ) {
                boolean isOn = false;
                for ( int i = 0; i < polyCount; i++ ) {
                    next = i + 1;
                    if ( next >= polyCount ) {
                        next = 0;
                    }
                    if ( onSegment ( cursorX - 1, cursorY, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                        isOn = true;
                    }
                }
                if ( locate ( cursorX - 1, cursorY, polyX, polyY, polyCount ) == 'i' || isOn ) {
                    cursorX--;
                    trailX[0] = lastX;
                    trailY[0] = lastY;
                    if ( trailLen < 1 ) {
                        trailLen += 1;
                    }
                    trailX[trailLen] = cursorX;
                    trailY[trailLen] = cursorY;
                    if ( trailLen == 1 && trailY[trailLen] != trailY[0] ) {
                        trailY[0] = trailY[trailLen];
                    }
                    if ( onWall ) {
                        onWall = false;
                        for ( int i = 0; i < polyCount; i++ ) {
                            next = i + 1;
                            if ( next >= polyCount ) {
                                next = 0;
                            }
                            if ( onSegment ( cursorX, cursorY, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                                onWall = true;
                            }
                        }
                    }
                }
            }
            if ( movingRight ) {
                boolean isOn = false;
                for ( int i = 0; i < polyCount; i++ ) {
                    next = i + 1;
                    if ( next >= polyCount ) {
                        next = 0;
                    }
                    if ( onSegment ( cursorX + 1, cursorY, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                        isOn = true;
                    }
                }
                if ( locate ( cursorX + 1, cursorY, polyX, polyY, polyCount ) == 'i' || isOn ) {
                    cursorX++;
                    trailX[0] = lastX;
                    trailY[0] = lastY;
                    if ( trailLen < 1 ) {
                        trailLen += 1;
                    }
                    trailX[trailLen] = cursorX;
                    trailY[trailLen] = cursorY;
                    if ( trailLen == 1 && trailY[trailLen] != trailY[0] ) {
                        trailY[0] = trailY[trailLen];
                    }
                    if ( onWall ) {
                        onWall = false;
                        for ( int i = 0; i < polyCount; i++ ) {
                            next = i + 1;
                            if ( next >= polyCount ) {
                                next = 0;
                            }
                            if ( onSegment ( cursorX, cursorY, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                                onWall = true;
                            }
                        }
                    }
                }
            }
            // While the cursor slides along a wall, lastX and lastY follow it, so a new cut
            // starts, and a lost life returns the cursor, at the last wall point it touched.
            if ( onWall && ( movingRight || movingUp || movingDown || movingLeft ) ) {
                boolean isOn = false;
                for ( int i = 0; i < polyCount; i++ ) {
                    next = i + 1;
                    if ( next >= polyCount ) {
                        next = 0;
                    }
                    if ( onSegment ( cursorX, cursorY, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                        isOn = true;
                    }
                }
                if ( isOn ) {
                    lastX = cursorX;
                    lastY = cursorY;
                }
            }
            // The trail has reached a wall again: split the polygon and keep the larger part
            if ( !onWall ) {
                for ( int i = 0; i < polyCount; i++ ) {
                    next = i + 1;
                    if ( next == polyCount ) {
                        next = 0;
                    }
                    // Touching any edge while off the wall closes the cut: the cursor is appended,
                    // so trail points 0 to trailLen - 1 now run from one wall point to another.
                    if ( onSegment ( cursorX, cursorY, polyX[i], polyY[i], polyX[next], polyY[next] ) ) {
                        newCount = 0;
                        tmpCount = 0;
                        areaFilled = false;
                        trailX[trailLen] = cursorX;
                        trailY[trailLen] = cursorY;
                        trailLen++;
                        // This reuses the outer i; setting i to 10000 after the split ends this
                        // loop and the outer one, so one split at most happens per step. The
                        // search takes the first edge, counting from index 0, that holds either
                        // end of the trail.
                        for ( i = 0; i < polyCount; i++ ) {
                            trailEdgeNext = i + 1;
                            if ( trailEdgeNext == polyCount ) {
                                trailEdgeNext = 0;
                            }
                            if ( onSegment ( trailX[0], trailY[0], polyX[i], polyY[i], polyX[trailEdgeNext], polyY[trailEdgeNext] ) ||
                                    onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[i], polyY[i], polyX[trailEdgeNext], polyY[trailEdgeNext] ) ) {
                                // newX and newY collect one candidate polygon by walking the
                                // vertices backwards from i. a3 and b3 start as the trail end
                                // lying on edge (a2, b2), or as a fixed constant when neither end
                                // does, and are passed to sharesEndpoint.
                                int a2;
                                int b2;
                                int a3;
                                int b3;
                                int dy;
                                a2 = i;
                                b2 = a2 - 1;
                                if ( b2 < 0 ) {
                                    b2 = polyCount - 1;
                                }
                                a3 = 11795;
                                b3 = 11795;
                                if ( onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                    a3 = trailX[0];
                                    b3 = trailY[0];
                                }
                                if ( onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                    a3 = trailX[trailLen - 1];
                                    b3 = trailY[trailLen - 1];
                                }
                                // Keeps walking back, adding each vertex, while the edge from a2
                                // to b2 holds neither trail end, or while sharesEndpoint reports
                                // the tested point at the corner this edge shares with the
                                // starting edge. Inside the loop a3 and b3 are replaced by fixed
                                // constants, so that corner test mainly bears on the first pass.
                                // The vertex where the walk stops is added too.
                                while ( !onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) &&
                                        !onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] )
                                        || sharesEndpoint ( a3, b3, polyX[a2], polyY[a2], polyX[b2], polyY[b2], polyX[i], polyY[i], polyX[trailEdgeNext], polyY[trailEdgeNext] ) ) {
                                    a3 = 11795;
                                    b3 = 11879;

                                    newX[newCount] = polyX[a2];
                                    newY[newCount] = polyY[a2];
                                    newCount++;
                                    a2--;
                                    if ( a2 < 0 ) {
                                        a2 = polyCount - 1;
                                    }
                                    b2 = a2 - 1;
                                    if ( b2 < 0 ) {
                                        b2 = polyCount - 1;
                                    }
                                }
                                newX[newCount] = polyX[a2];
                                newY[newCount] = polyY[a2];
                                newCount++;
                                // When both trail ends lie on that edge, the end nearer vertex a2
                                // by x distance plus y distance is joined first. Example: vertex
                                // (0,0), trail start (10,0) and trail end (50,0) give 10 against
                                // 50, so the trail is added from start to end. a3 += a3 * -2 turns
                                // a negative value into its absolute value: -7 + 14 = 7.
                                if ( onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) &&
                                        onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                    a3 = polyX[a2] - trailX[0];
                                    if ( a3 < 0 ) {
                                        a3 += a3 * -2;
                                    }
                                    b3 = polyY[a2] - trailY[0];
                                    if ( b3 < 0 ) {
                                        b3 += b3 * -2;
                                    }
                                    a3 += b3;

                                    b3 = polyX[a2] - trailX[trailLen - 1];
                                    if ( b3 < 0 ) {
                                        b3 += b3 * -2;
                                    }
                                    dy = polyY[a2] - trailY[trailLen - 1];
                                    if ( dy < 0 ) {
                                        dy += dy * -2;
                                    }
                                    b3 += dy;

                                    if ( a3 <= b3 ) {
                                        for ( int j = 0; j < trailLen; j++ ) {
                                            newX[newCount] = trailX[j];
                                            newY[newCount] = trailY[j];
                                            newCount++;
                                        }
                                    } else {
                                        for ( int j = trailLen - 1; j > -1; j-- ) {
                                            newX[newCount] = trailX[j];
                                            newY[newCount] = trailY[j];
                                            newCount++;
                                        }
                                    }
                                } else {
                                    // Otherwise the trail is added starting from whichever end
                                    // lies on this edge, so the outline continues from that wall
                                    // point along the cut.
                                    if ( onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                        for ( int j = 0; j < trailLen; j++ ) {
                                            newX[newCount] = trailX[j];
                                            newY[newCount] = trailY[j];
                                            newCount++;
                                        }
                                    }
                                    if ( onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                        for ( int j = trailLen - 1; j > -1; j-- ) {
                                            newX[newCount] = trailX[j];
                                            newY[newCount] = trailY[j];
                                            newCount++;
                                        }
                                    }
                                }
                                // When both trail ends sit on a single polygon edge, the second
                                // part is the trail alone, closed back along that edge, and
                                // becomes tmp directly; otherwise tmp is built by walking forward
                                // from i + 1 the same way newX walked backward.
                                boolean dontFill = false;
                                for ( a2 = 0; a2 < polyCount; a2++ ) {
                                    b2 = a2 + 1;
                                    if ( b2 >= polyCount ) {
                                        b2 = 0;
                                    }
                                    if ( onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) &&
                                            onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                        dontFill = true;
                                    }
                                }
                                if ( dontFill ) {
                                    for ( a2 = 0; a2 < trailLen; a2++ ) {
                                        tmpX[a2] = trailX[a2];
                                        tmpY[a2] = trailY[a2];
                                    }
                                    tmpCount = trailLen;
                                } else {
                                    a2 = i + 1;
                                    if ( a2 >= polyCount ) {
                                        a2 = 0;
                                    }
                                    b2 = a2 + 1;
                                    if ( b2 >= polyCount ) {
                                        b2 = 0;
                                    }
                                    a3 = 11795;
                                    b3 = 11795;
                                    if ( onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                        a3 = trailX[0];
                                        b3 = trailY[0];
                                    }
                                    if ( onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                        a3 = trailX[trailLen - 1];
                                        b3 = trailY[trailLen - 1];
                                    }
                                    while ( !onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) &&
                                            !onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] )
                                            || sharesEndpoint ( a3, b3, polyX[a2], polyY[a2], polyX[b2], polyY[b2], polyX[i], polyY[i], polyX[trailEdgeNext], polyY[trailEdgeNext] ) ) {
                                        a3 = 11878;
                                        b3 = 11876;

                                        tmpX[tmpCount] = polyX[a2];
                                        tmpY[tmpCount] = polyY[a2];
                                        tmpCount++;
                                        a2++;
                                        if ( a2 >= polyCount ) {
                                            a2 = 0;
                                        }
                                        b2 = a2 + 1;
                                        if ( b2 >= polyCount ) {
                                            b2 = 0;
                                        }
                                    }
                                    tmpX[tmpCount] = polyX[a2];
                                    tmpY[tmpCount] = polyY[a2];
                                    tmpCount++;
                                    if ( onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) &&
                                            onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                        a3 = polyX[a2] - trailX[0];
                                        if ( a3 < 0 ) {
                                            a3 += a3 * -2;
                                        }
                                        b3 = polyY[a2] - trailY[0];
                                        if ( b3 < 0 ) {
                                            b3 += b3 * -2;
                                        }
                                        a3 += b3;
                                        b3 = polyX[a2] - trailX[trailLen - 1];
                                        if ( b3 < 0 ) {
                                            b3 += b3 * -2;
                                        }
                                        dy = polyY[a2] - trailY[trailLen - 1];
                                        if ( dy < 0 ) {
                                            dy += dy * -2;
                                        }
                                        b3 += dy;
                                        if ( a3 <= b3 ) {
                                            for ( int k = 0; k < trailLen; k++ ) {
                                                tmpX[tmpCount] = trailX[k];
                                                tmpY[tmpCount] = trailY[k];
                                                tmpCount++;
                                            }
                                        } else {
                                            for ( int k = trailLen - 1; k > -1; k-- ) {
                                                tmpX[tmpCount] = trailX[k];
                                                tmpY[tmpCount] = trailY[k];
                                                tmpCount++;
                                            }
                                        }
                                    } else {
                                        if ( onSegment ( trailX[0], trailY[0], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                            for ( int k = 0; k < trailLen; k++ ) {
                                                tmpX[tmpCount] = trailX[k];
                                                tmpY[tmpCount] = trailY[k];
                                                tmpCount++;
                                            }
                                        }
                                        if ( onSegment ( trailX[trailLen - 1], trailY[trailLen - 1], polyX[a2], polyY[a2], polyX[b2], polyY[b2] ) ) {
                                            for ( int k = trailLen - 1; k > -1; k-- ) {
                                                tmpX[tmpCount] = trailX[k];
                                                tmpY[tmpCount] = trailY[k];
                                                tmpCount++;
                                            }
                                        }
                                    }
                                }
                                // Both areas use the shoelace formula with wrap-around neighbours.
                                // Example: (0,0), (10,0), (10,5), (0,5) sums to 0 + 10 * 5 + 10 *
                                // 5 + 0 = 100, halved to 50. Integer division drops any half, and
                                // the sign is dropped because either walk direction can occur.
                                a2 = 0;
                                b2 = 0;
                                for ( int j = 0; j < newCount; j++ ) {
                                    a2 = j + 1;
                                    if ( a2 >= newCount ) {
                                        a2 = 0;
                                    }
                                    b2 = j - 1;
                                    if ( b2 < 0 ) {
                                        b2 = newCount - 1;
                                    }
                                    newArea += newX[j] * ( newY[a2] - newY[b2] );
                                }
                                newArea /= 2;
                                if ( newArea < 0 ) {
                                    newArea *= -1;
                                }
                                for ( int j = 0; j < tmpCount; j++ ) {
                                    a2 = j + 1;
                                    if ( a2 >= tmpCount ) {
                                        a2 = 0;
                                    }
                                    b2 = j - 1;
                                    if ( b2 < 0 ) {
                                        b2 = tmpCount - 1;
                                    }
                                    tmpArea += tmpX[j] * ( tmpY[a2] - tmpY[b2] );
                                }
                                tmpArea /= 2;
                                if ( tmpArea < 0 ) {
                                    tmpArea *= -1;
                                }
                                // The larger part stays as the polygon and the smaller one is
                                // scored and filled. With p the smaller part's share of totalArea
                                // in thousandths, the gain is (1 + p / 200) * (p / 10): p = 150
                                // gives 15 and p = 400 gives 3 * 40 = 120. A new round starts when
                                // more than 800 thousandths of the area are cleared.
                                if ( newArea >= tmpArea ) {
                                    areaFilled = true;
                                    for ( int j = 0; j < newCount; j++ ) {
                                        polyX[j] = newX[j];
                                        polyY[j] = newY[j];
                                    }
                                    polyCount = newCount;
                                    i = 10000;
                                    score += ( 1 + ( tmpArea * 1000 ) / totalArea / 200 ) * ( ( tmpArea * 1000 ) / totalArea / 10 );
                                    
                                    if ( ( ( totalArea * 1000 ) - ( newArea * 1000 ) ) / totalArea > 800 ) {
                                        round++;
                                        startRound ( );
                                    }
                                } else {
                                    // When the other walk gave the larger part, the lists trade
                                    // places: tmp becomes the polygon and new is copied into tmp,
                                    // so tmp holds the smaller part for filling in both branches.
                                    for ( int j = 0; j < tmpCount; j++ ) {
                                        polyX[j] = tmpX[j];
                                        polyY[j] = tmpY[j];
                                    }
                                    polyCount = tmpCount;
                                    for ( int j = 0; j < newCount; j++ ) {
                                        tmpX[j] = newX[j];
                                        tmpY[j] = newY[j];
                                    }
                                    tmpCount = newCount;
                                    score += ( 1 + ( newArea * 1000 ) / totalArea / 200 ) * ( ( newArea * 1000 ) / totalArea / 10 );
                                    if ( ( ( totalArea * 1000 ) - ( tmpArea * 1000 ) ) / totalArea > 800 ) {
                                        round++;
                                        startRound ( );
                                    }
                                }
                                // startRound() may have just started a new round. It has then
                                // zeroed tmpCount and filledCount, so the fill loop below adds
                                // nothing to the fresh level.
                                trailLen = 0;
                                // The cut is finished: the cursor counts as back on a wall, and
                                // its position is where the next cut starts.
                                onWall = true;
                                lastX = cursorX;
                                lastY = cursorY;
                                i = 10000;
                                // Each edge of the smaller part goes to addFilledRect, which adds
                                // the rectangle swept inward from that edge; together they cover
                                // the part that paint fills black.
                                for ( int j = 0; j < tmpCount; j++ ) {
                                    int k = j + 1;
                                    if ( k >= tmpCount ) {
                                        k = 0;
                                    }
                                    addFilledRect ( j, tmpX[j], tmpY[j], tmpX[k], tmpY[k] );
                                }
                            }
                        }
                    }
                }
            }
            // A ghost touching the open trail costs a life: any corner of its box inside a trail
            // segment's bounding box counts. Pushing j and i past their limits stops at the first
            // hit, so this check costs at most one life per step.
            for ( int i = 0; i < ghostCount; i++ ) {
                for ( int j = 0; j < trailLen; j++ ) {
                    if ( ( onSegment ( ghostX[i], ghostY[i], trailX[j], trailY[j], trailX[j + 1], trailY[j + 1] ) ||
                            onSegment ( ghostX[i] + ghostW, ghostY[i], trailX[j], trailY[j], trailX[j + 1], trailY[j + 1] ) ||
                            onSegment ( ghostX[i], ghostY[i] + ghostH, trailX[j], trailY[j], trailX[j + 1], trailY[j + 1] ) ||
                            onSegment ( ghostX[i] + ghostW, ghostY[i] + ghostH, trailX[j], trailY[j], trailX[j + 1], trailY[j + 1] ) ) && !onWall ) {
                        loseLife ( );
                        j = 10000;
                        i = ghostCount;
                    }
                }
            }
            // The cursor touching any earlier trail segment also costs a life; the last segment is
            // left out because it ends at the cursor.
            for ( int i = 0; i < trailLen - 1; i++ ) {
                if ( onSegment ( cursorX, cursorY, trailX[i], trailY[i], trailX[i + 1], trailY[i + 1] ) ) {
                    loseLife ( );
                }
            }
            // With every ghost gone the next round starts, however much of the area is cleared.
            if ( ghostCount < 1 ) {
                round++;
                startRound ( );
            }
        }

/**
 * Adds one filled rectangle for an edge of the tmp polygon: it finds which side of the edge is
 * inside, sweeps a copy of the edge one pixel at a time across the polygon until it meets another
 * edge, and records the swept area. Edges one pixel long or shorter, edges with another vertex one
 * row or column away, and rectangles already listed add nothing.
 */
private final void addFilledRect ( int index, int x1, int y1, int x2 , int y2 ) {
            int xMin = 0;
            int xMax = 0;
            int yMin = 0;
            int yMax = 0;
            int ogX1 = 0;
            int ogY1 = 0;
            boolean fillUp = false;
            boolean fillDown = false;
            boolean fillRt = false;
            boolean fillLeft = false;
            boolean overBlock = false;
            boolean overOtherBlock = false;
            if ( x1 <= x2 ) {
                xMin = x1;
                xMax = x2;
            } else {
                xMin = x2;
                xMax = x1;
            }
            if ( y1 <= y2 ) {
                yMin = y1;
                yMax = y2;
            } else {
                yMin = y2;
                yMax = y1;
            }
            // Both corners are normalised so (x1, y1) is the smaller end; ogX1 and ogY1 keep that
            // corner as the fixed side of the rectangle while xMin to yMax move.
            x1 = xMin;
            x2 = xMax;
            y1 = yMin;
            y2 = yMax;
            ogX1 = xMin;
            ogY1 = yMin;
            // Vertical edge: a probe one pixel right of its midpoint decides the side, inside
            // meaning a fill to the right and otherwise to the left. Example: an edge at x 50 from
            // y 10 to 90 probes (51, 50).
            if ( x1 == x2 ) {
                if ( y2 - y1 <= 1 ) {
                    overOtherBlock = true;
                }
                for ( int j = 0; j < tmpCount; j++ ) {
                    if ( j != index && tmpX[j] == x1 + 1 ) {
                        overOtherBlock = true;
                    }
                    if ( j != index && tmpX[j] == x1 - 1 ) {
                        overOtherBlock = true;
                    }
                }
                int testX = x1 + 1;
                int testY = y1 + ( y2 - y1 ) / 2;
                if ( locate ( testX, testY, tmpX, tmpY, tmpCount ) != 'i' ) {
                    testX = x1 - 1;
                }
                if ( testX > x1 ) {
                    fillRt = true;
                }
                if ( testX < x1 ) {
                    fillLeft = true;
                }
            } else {
                // Horizontal edge: the probe is one pixel below the midpoint, giving a fill down
                // or up.
                if ( x2 - x1 <= 1 ) {
                    overOtherBlock = true;
                }
                for ( int j = 0; j < tmpCount; j++ ) {
                    if ( j != index && tmpY[j] == y1 + 1 ) {
                        overOtherBlock = true;
                    }
                    if ( j != index && tmpY[j] == y1 - 1 ) {
                        overOtherBlock = true;
                    }
                }
                int testY = y1 + 1;
                int testX = x1 + ( ( x2 - x1 ) / 2 );
                if ( locate ( testX, testY, tmpX, tmpY, tmpCount ) != 'i' ) {
                    testY = y1 - 1;
                }
                if ( testY > y1 ) {
                    fillDown = true;
                }
                if ( testY < y1 ) {
                    fillUp = true;
                }
            }
            // The sweeping copy is shortened by a pixel at each end so that it does not start out
            // touching the two edges that meet this one at its corners.
            if ( fillUp || fillDown ) {
                xMin = xMin + 1;
                xMax = xMax - 1;
            }
            if ( fillRt || fillLeft ) {
                yMin = yMin + 1;
                yMax = yMax - 1;
            }
            // Sweep the edge inwards until it touches another edge of the polygon
            while ( !overBlock && !overOtherBlock ) {
                // Each other edge is compared by bounding boxes in both directions: a hit counts
                // when an end of either box falls inside the other's range on both axes. Without a
                // hit the copy moves one pixel further inside.
                for ( int j = 0; j < tmpCount; j++ ) {
                    int k = j + 1;
                    if ( k >= tmpCount ) {
                        k = 0;
                    }
                    int xMinEdge;
                    int xMaxEdge;
                    int yMinEdge;
                    int yMaxEdge;
                    if ( tmpX[j] <= tmpX[k] ) {
                        xMinEdge = tmpX[j];
                        xMaxEdge = tmpX[k];
                    } else {
                        xMinEdge = tmpX[k];
                        xMaxEdge = tmpX[j];
                    }
                    if ( tmpY[j] <= tmpY[k] ) {
                        yMinEdge = tmpY[j];
                        yMaxEdge = tmpY[k];
                    } else {
                        yMinEdge = tmpY[k];
                        yMaxEdge = tmpY[j];
                    }
                    if ( j != index && ( ( xMinEdge >= xMin && xMinEdge <= xMax ) || ( xMaxEdge >= xMin && xMaxEdge <= xMax ) ) &&
                            ( ( yMinEdge >= yMin && yMinEdge <= yMax ) || ( yMaxEdge >= yMin && yMaxEdge <= yMax ) ) ) {
                        overBlock = true;
                    }
                    if ( j != index && ( ( xMin >= xMinEdge && xMin <= xMaxEdge ) || ( xMax >= xMinEdge && xMax <= xMaxEdge ) ) &&
                            ( ( yMin >= yMinEdge && yMin <= yMaxEdge ) || ( yMax >= yMinEdge && yMax <= yMaxEdge ) ) ) {
                        overBlock = true;
                    }
                }
                if ( !overBlock ) {
                    if ( fillUp ) {
                        yMin -= 1;
                        yMax -= 1;
                    }
                    if ( fillDown ) {
                        yMin += 1;
                        yMax += 1;
                    }
                    if ( fillRt ) {
                        xMin += 1;
                        xMax += 1;
                    }
                    if ( fillLeft ) {
                        xMin -= 1;
                        xMax -= 1;
                    }
                }
            }
            // The rectangle spans from the original edge to where the copy stopped. The fillDown
            // block further on overrides what the first block set for fillDown, so the first
            // block's values stand only for fillRt. A rectangle equal to one already recorded is
            // not added again.
            if ( !overOtherBlock ) {
                if ( fillRt || fillDown ) {
                    filledX[filledCount] = ogX1;
                    filledY[filledCount] = ogY1;
                    filledW[filledCount] = xMax - ogX1;
                    filledH[filledCount] = yMax - ogY1 + 1;
                }
                if ( fillLeft ) {
                    filledX[filledCount] = xMax;
                    filledY[filledCount] = ogY1;
                    filledW[filledCount] = ogX1 - xMax;
                    filledH[filledCount] = yMax - ogY1 + 1;
                }
                if ( fillUp ) {
                    filledX[filledCount] = ogX1;
                    filledY[filledCount] = yMax;
                    filledW[filledCount] = xMax - ogX1 + 1;
                    filledH[filledCount] = ogY1 - yMax;
                }
                if ( fillDown ) {
                    filledX[filledCount] = ogX1;
                    filledY[filledCount] = ogY1;
                    filledW[filledCount] = xMax - ogX1 + 1;
                    filledH[filledCount] = yMax - ogY1;
                }
                for ( int j = 0; j < filledCount; j++ ) {
                    if ( filledX[j] == filledX[filledCount] &&
                            filledY[j] == filledY[filledCount] &&
                            filledW[j] == filledW[filledCount] &&
                            filledH[j] == filledH[filledCount] ) {
                                        
                        overOtherBlock = true;
                    }
                }
                if ( !overOtherBlock ) {
                    filledCount++;
                }
            }
            
        }

/**
 * Returns false unless the two segments share at least one endpoint. When the first segment's
 * first end is shared, true needs (x, y) equal to that end; when its second end is shared, true
 * needs (x, y) equal to the second segment's first end.
 */
private final boolean sharesEndpoint ( int x, int y, int endX11, int endY11, int endX12, int endY12,
            int endX21, int endY21, int endX22, int endY22 ) {

            boolean share = false;
            boolean sharesEndX1 = false;
            boolean sharesEndX2 = false;
            if ( endX11 == endX21 && endY11 == endY21 ) {
                share = true;
                sharesEndX1 = true;
            }
            if ( endX11 == endX22 && endY11 == endY22 ) {
                share = true;
                sharesEndX1 = true;
            }
            if ( endX12 == endX21 && endY12 == endY21 ) {
                share = true;
                sharesEndX2 = true;
            }
            if ( endX12 == endX22 && endY12 == endY22 ) {
                share = true;
                sharesEndX2 = true;
            }
            if ( share ) {
                share = false;
                if ( sharesEndX1 && x == endX11 && y == endY11 ) {
                    share = true;
                }
                if ( sharesEndX2 && x == endX21 && y == endY21 ) {
                    share = true;
                }
            }
            return ( share );
        }

/**
 * Puts the cursor back on its last wall point and throws away the open cut: trail slots 0 to
 * trailLen are zeroed, movement stops and onWall is set. At 0 lives the game is over: tick stops
 * stepping, keys are ignored and Yes replaces Pause so a new game can be started.
 */
private final void loseLife ( ) {
            cursorX = lastX;
            cursorY = lastY;
            for ( int i = 0; i <= trailLen; i++ ) {
                trailX[i] = 0;
                trailY[i] = 0;
            }
            trailLen = 0;
            movingRight = false;
            movingLeft = false;
            movingUp = false;
            movingDown = false;
            onWall = true;
           lives -=1;
            
            if ( lives < 1 ) {
                gameOver = true;
                owner.swapPauseForYes();
             
            }
        }

        /**
         * Releasing a direction's key stops motion that way, so the cursor moves only while a key
         * is held. The raw codes -1 to -4 are checked besides the game actions and number keys.
         */
        public void keyReleased ( int i ) {

            if ( i == -4 || getGameAction ( i ) == Canvas.RIGHT||i == Canvas.KEY_NUM6 ) {
                movingRight = false;
            }
            if ( i == -3 || getGameAction ( i ) == Canvas.LEFT||i == Canvas.KEY_NUM4 )
                movingLeft = false;
            if ( i == -1 || i == Canvas.KEY_NUM2 || getGameAction ( i ) == Canvas.UP ) {
               movingUp = false;
            }
            if ( i == -2 || i == Canvas.KEY_NUM8 || getGameAction ( i ) == Canvas.DOWN ) {
                movingDown = false;
            }
        }

        /**
         * Key presses are ignored while paused or after game over. cursorDir is 0 up, 1 down, 2
         * left, 3 right. A turn straight back, for example right while facing left, is refused
         * while off the wall, so the cursor cannot run back over its trail. On the wall any
         * direction is allowed. It shares updateGame's lock, so a turn never lands in the middle of
         * a step that closes the trail or resets it for a lost life.
         */
        public synchronized void keyPressed ( int i ) {
            int next = 0;
            if (  !gameOver && !paused ) {
                
                 // Right comes as key code -4, the RIGHT game action or the 6 key; the other
                 // directions follow the same pattern.
                 if ( i == -4 || getGameAction ( i ) == Canvas.RIGHT||i == Canvas.KEY_NUM6  ) {
                     // All four flags are cleared before the new one is set, so at most one
                     // direction is active after a press.
                     if ( cursorDir != 2 || onWall ) {
                        movingRight = false;
                        movingLeft = false;
                        movingUp = false;
                        movingDown = false;
                        // Pressing the direction already held sets repeatRight, which keeps a
                        // trail corner from being added where no turn happened.
                        if ( cursorDir == 3 ) {
                            repeatRight = true;
                        }
                        cursorDir = 3;
                        movingRight = true;
                        // Leaving the wall is checked at the press too: onWall stays true only if
                        // the cursor still lies on some edge. A corner is pushed onto the trail
                        // only when the cursor is off every wall and the press is a real turn;
                        // trailLen then moves on, so the following steps extend a new segment from
                        // that corner.
                        if ( onWall ) {
                            onWall = false;
                            for ( int j = 0; j < polyCount; j++ ) {
                                next = j + 1;
                                if ( next >= polyCount ) {
                                    next = 0;
                                }
                                if ( onSegment ( cursorX, cursorY, polyX[j], polyY[j], polyX[next], polyY[next] ) ) {
                                    onWall = true;
                                }
                            }
                        }
                        if ( !( onWall || repeatRight ) ) {
                            trailX[trailLen] = cursorX;
                            trailY[trailLen] = cursorY;
                            trailLen++;
                        }
                    }
                }
                if ( i == -3 || getGameAction ( i ) == Canvas.LEFT||i == Canvas.KEY_NUM4) {
                    if ( cursorDir != 3 || onWall ) {
                        movingRight = false;
                        movingLeft = false;
                        movingUp = false;
                        movingDown = false;
                        if ( cursorDir == 2 ) {
                            repeatLeft = true;
                        }
                        cursorDir = 2;
                        movingLeft = true;
                        if ( onWall ) {
                            onWall = false;
                            for ( int j = 0; j < polyCount; j++ ) {
                                next = j + 1;
                                if ( next >= polyCount ) {
                                    next = 0;
                                }
                                if ( onSegment ( cursorX, cursorY, polyX[j], polyY[j], polyX[next], polyY[next] ) ) {
                                    onWall = true;
                                }
                            }
                        }
                        if ( !( onWall || repeatLeft ) ) {
                            trailX[trailLen] = cursorX;
                            trailY[trailLen] = cursorY;
                            trailLen++;
                        }
                    }
                }
                if ( i == -1 || i == Canvas.KEY_NUM2 ||  getGameAction ( i ) == Canvas.UP ) {
                    if ( cursorDir != 1 || onWall ) {
                        movingRight = false;
                        movingLeft = false;
                        movingUp = false;
                        movingDown = false;
                        if ( cursorDir == 0 ) {
                            repeatUp = true;
                        }
                        cursorDir = 0;
                        movingUp = true;
                        if ( onWall ) {
                            onWall = false;
                            for ( int j = 0; j < polyCount; j++ ) {
                                next = j + 1;
                                if ( next >= polyCount ) {
                                    next = 0;
                                }
                                if ( onSegment ( cursorX, cursorY, polyX[j], polyY[j], polyX[next], polyY[next] ) ) {
                                    onWall = true;
                                }
                            }
                        }
                        if ( !( onWall || repeatUp ) ) {
                            trailX[trailLen] = cursorX;
                            trailY[trailLen] = cursorY;
                            trailLen++;
                        }
                    }
                }
                if ( i == -2 || i == Canvas.KEY_NUM8 || getGameAction ( i ) == Canvas.DOWN ) {
                    if ( cursorDir != 0 || onWall ) {
                        movingRight = false;
                        movingLeft = false;
                        movingUp = false;
                        movingDown = false;
                        if ( cursorDir == 1 ) {
                            repeatDown = true;
                        }
                        cursorDir = 1;
                        movingDown = true;
                        if ( onWall ) {
                            onWall = false;
                            for ( int j = 0; j < polyCount; j++ ) {
                                next = j + 1;
                                if ( next >= polyCount ) {
                                    next = 0;
                                }
                                if ( onSegment ( cursorX, cursorY, polyX[j], polyY[j], polyX[next], polyY[next] ) ) {
                                    onWall = true;
                                }
                            }
                        }
                        if ( !( onWall || repeatDown ) ) {
                            trailX[trailLen] = cursorX;
                            trailY[trailLen] = cursorY;
                            trailLen++;
                        }
                    }
                }
                
                // The repeat flags only matter within one press and are cleared before the next.
                repeatUp = false;
                repeatDown = false;
                repeatRight = false;
                repeatLeft = false;
            }
        }

/**
 * True when (x, y) lies in the closed bounding box of the two endpoints; the four branches cover
 * each ordering of the ends. For horizontal or vertical segments that is the same as lying on the
 * segment: (5, 3) is on (0, 3)-(10, 3), while (5, 4) is not.
 */
private final boolean onSegment ( int x, int y, int endX1, int endY1, int endX2, int endY2 ) {
            boolean isOnSegment = false;
            if ( endX1 <= endX2 && endY1 <= endY2 ) {
                if ( x >= endX1 && x <= endX2 ) {
                    if ( y >= endY1 && y <= endY2 ) {
                        isOnSegment = true;
                    }
                }
            }
            if ( endX1 <= endX2 && endY1 > endY2 ) {
                if ( x >= endX1 && x <= endX2 ) {
                    if ( y >= endY2 && y <= endY1 ) {
                        isOnSegment = true;
                    }
                }
            }
            if ( endX1 > endX2 && endY1 <= endY2 ) {
                if ( x >= endX2 && x <= endX1 ) {
                    if ( y >= endY1 && y <= endY2 ) {
                        isOnSegment = true;
                    }
                }
            }
            if ( endX1 > endX2 && endY1 > endY2 ) {
                if ( x >= endX2 && x <= endX1 ) {
                    if ( y >= endY2 && y <= endY1 ) {
                        isOnSegment = true;
                    }
                }
            }
            return ( isOnSegment );
        }

       /**
        * Resets lives, score and round, then calls startRound(), which repeats the cursor, polygon
        * and trail setup and places the ghosts. owner.swapYesForPause() takes the Yes command off the
        * canvas and puts Pause there. It shares paint's lock, so no frame sees lives at 0 while a
        * new game starts.
        */
       public final synchronized void newGame ( ) {//Starts a new game
            blinkCounter=0;
            playing = true;

            gameOver = false;
               paused= false;
           owner.swapYesForPause ( );
            cursorDir = 0;
            // The cursor starts in the middle of the bottom wall, which is also the first wall
            // point of any cut.
            cursorX = width / 2;
            cursorY = floorY;
            lastX = cursorX;
            lastY = cursorY;
            // The polygon starts as the whole play area, from (0, 0) to (width - 1, floorY).
            polyCount = 4;
            polyX[0] = 0;
            polyY[0] = 0;
            polyX[1] = width - 1;
            polyY[1] = 0;
            polyX[2] = width - 1;
            polyY[2] = floorY;
            polyX[3] = 0;
            polyY[3] = floorY;
            startTime = System.currentTimeMillis();
            movingUp = false;
            movingDown = false;
            movingLeft = false;
            movingRight = false;
            trailLen = 0;
            filledCount = 0;
            // Clears all 150 trail slots, the whole array, not just the ones in use.
            for ( int i = 0; i < 150; i++ ) {
                trailX[i] = 0;
                trailY[i] = 0;
            }
            // Five lives per game; kills add more, and paint clamps lives at 99.
            lives = 5;
            score = 0;
            onWall = true;
            round = 1;
            startRound ( );
        }

/**
 * Resets the board for the current round: cursor, polygon, trail, filled rectangles and split
 * buffers, then places the ghosts at random. It is called from newGame and from updateGame when a
 * cut clears over 80% or the last ghost dies.
 */
private final void startRound ( ) {

            int next = 0;
            int previous = 0;
            blinkCounter=0;
            // Every round after the first adds a 100-point bonus. newGame() sets round to 1 first,
            // so a new game gets none.
            if ( round > 1 ) {
                score += 100;
            }

            cursorDir = 0;
            cursorX = width / 2;
            cursorY = floorY;
            lastX = cursorX;
            lastY = cursorY;
            polyCount = 4;
            polyX[0] = 0;
            polyY[0] = 0;
            polyX[1] = width - 1;
            polyY[1] = 0;
            polyX[2] = width - 1;
            polyY[2] = floorY;
            polyX[3] = 0;
            polyY[3] = floorY;
            // totalArea is the starting polygon's shoelace area, the base for scoring and for the
            // 80% test; a 240-wide canvas with floorY 300 gives 239 * 300 = 71700.
            totalArea = 0;

            for ( int i = 0; i < polyCount; i++ ) {
                next = i + 1;
                if ( next >= polyCount ) {
                    next = 0;
                }
                previous = i - 1;
                if ( previous < 0 ) {
                    previous = polyCount - 1;
                }
                totalArea += polyX[i] * ( polyY[next] - polyY[previous] );
            }
            totalArea /= 2;
            if ( totalArea < 0 ) {
                totalArea *= -1;
            }
            movingUp = false;
            movingDown = false;
            movingLeft = false;
            movingRight = false;
            trailLen = 0;
            // With filledCount back at 0, paint reloads images and moves to the next background
            // color on its next game frame if reloadFlag allows it.
            filledCount = 0;
            for ( int i = 0; i < 150; i++ ) {
                trailX[i] = 0;
                trailY[i] = 0;
            }
            onWall = true;
            newCount = 0;
            tmpCount = 0;
            // Round n starts with n + 1 ghosts, at most the 30 the ghost arrays hold.
            ghostCount = round + 1;
            if ( ghostCount > 30 ) {
                ghostCount = 30;
            }
            for ( int i = 0; i < ghostCount; i++ ) {
                // Ghosts start at least ghostW + 5 pixels from the side walls: with width 240 and
                // ghostW 18, randomInt(194) + 23 gives x from 23 to 216. y is placed the same way
                // using floorY and ghostH.
                ghostX[i] = randomInt ( width - ghostW * 2 - 10 ) + ghostW + 5;
                ghostY[i] = randomInt ( floorY - ghostH * 2 - 10 ) + ghostH + 5;
                ghostMoveRight[i] = randomInt ( 2 );
                ghostMoveDown[i] = randomInt ( 2 );
                // Periods 1 to 5 set the slope of travel, mode picks the main axis, and ghostHit 8
                // keeps jitter off for about the first 8 steps.
                ghostXPeriod[i] = randomInt ( 5 ) + 1;
                ghostYPeriod[i] = randomInt ( 5 ) + 1;
                ghostMode[i] = randomInt ( 2 );
                ghostTimer[i] = 0;
                ghostHit[i] = 8;
                ghostTurnTimer[i] = randomInt ( 12 );
            }
        }

// Classifies a point against a polygon: 'v' vertex, 'i' inside, 'o' outside, 'e' on an edge
private final char locate ( int x, int y, int[] polyX, int[] polyY, int polyCount ) {
            // Casts a horizontal line through y and counts edge crossings right of x and left of x
            // separately; an odd count on both sides means inside, an even count on both means
            // outside, and differing parities mean the point lies on the boundary. A vertex hit
            // returns 'v' at once.
            int numLeft = 0;
            int numRight = 0;
            int next = 0;
            boolean overEdge = false;
            for ( int i = 0; i < polyCount; i++ ) {
                next = i + 1;
                if ( next == polyCount ) {
                    next = 0;
                }
                if ( ( polyX[i] == x ) && ( polyY[i] == y ) ) {
                    return ( 'v' );
                }
                overEdge = false;
                // An edge takes part when its ends lie on different sides of y, tested once for
                // strictly above and once for strictly below; a horizontal edge at height y passes
                // neither test, so the division below never divides by zero.
                if ( ( ( ( polyY[i] ) > y ) ? 1 : 0 ) != ( ( ( polyY[next] ) > y ) ? 1 : 0 ) ) {
                    overEdge = true;
                }
                if ( ( ( ( polyY[i] ) < y ) ? 1 : 0 ) != ( ( ( polyY[next] ) < y ) ? 1 : 0 ) ) {
                    overEdge = true;
                }
                if ( overEdge ) {
                    // m is the edge's x at height y in 8.8 fixed point, the slope scaled by 256
                    // before dividing to keep fractions. Example: square (0,0), (10,0), (10,10),
                    // (0,10) and point (5,5): edge (10,0)-(10,10) gives m = 2560 above 1280, one
                    // crossing right; edge (0,10)-(0,0) gives m = 0 below 1280, one crossing left;
                    // both odd, so 'i'.
                    int m = ( ( ( ( polyX[i] - polyX[next] ) << 8 ) / ( polyY[i] - polyY[next] ) ) ) * y -
                            ( ( ( ( ( polyX[i] - polyX[next] ) << 8 ) / ( polyY[i] - polyY[next] ) ) ) * polyY[i] ) + ( polyX[i] << 8 );
                    if ( ( ( ( polyY[i] ) > y ) ? 1 : 0 ) != ( ( ( polyY[next] ) > y ) ? 1 : 0 ) ) {
                        if ( m > x << 8 ) {
                            numRight++;
                        }
                    }
                    if ( ( ( ( polyY[i] ) < y ) ? 1 : 0 ) != ( ( ( polyY[next] ) < y ) ? 1 : 0 ) ) {
                        if ( m < x << 8 ) {
                            numLeft++;
                        }
                    }
                }
            }
            // n - (n / 2) * 2 is the parity of n for the non-negative counts used here.
            if ( numRight - ( ( numRight / 2 ) * 2 ) != numLeft - ( ( numLeft / 2 ) * 2 ) ) {
                return ( 'e' );
            }
            if ( numRight - ( ( numRight / 2 ) * 2 ) == 1 ) {
                return ( 'i' );
            } else {
                return ( 'o' );
            }
        }

/**
 * Maps nextInt into 0 to top - 1; a negative remainder is shifted up, so -7 % 3 = -1 becomes 2.
 * top must be positive, since a remainder by zero throws ArithmeticException.
 */
private final int randomInt ( int top ) {
            int value = random.nextInt();
            value %= top;
            if ( value < 0 ) {
                value += top;
            }
            return ( value );
        }

       /**
        * Fills the 30-entry color table, advances colorIndex when no rectangle is filled yet, and
        * loads the strip, game-over, new-game and ghost images, scaling the ghost frames to ghostW
        * by ghostH. It runs on the second paint and again at level starts through paint's
        * reloadFlag, reloading every image each time. Any exception is printed and ends the method
        * early, leaving the images not yet reached as they were.
        */
       private void loadImages ( ){
        try {
            colors = new int[30];
            colors[0] = 0xdcf143;
            colors[1] = 0xdcf143;
            colors[2] = 0x8f2f;
            colors[3] = 0xb6bd;
            colors[4] = 0x9a005e;
            colors[5] = 0xf2c700;
            colors[6] = 0x8f0000;
            colors[7] = 0xaf00f8;
            colors[8] = 0xf8c6;
            colors[9] = 0xac00aa;
            colors[10] = 0x757400;
            colors[11] = 0xcd7900;
            colors[12] = 0x8f2f;
            colors[13] = 0xb6bd;
            colors[14] = 0x9a005e;
            colors[15] = 0xf2c700;
            colors[16] = 0x8f0000;
            colors[17] = 0xaf00f8;
            colors[18] = 0xf8c6;
            colors[19] = 0xac00aa;
            colors[20] = 0x757400;
            colors[21] = 0xcd7900;
            colors[22] = 0x8f2f;
            colors[23] = 0xb6bd;
            colors[24] = 0x9a005e;
            colors[25] = 0xf2c700;
            colors[26] = 0x8f0000;
            colors[27] = 0xaf00f8;
            colors[28] = 0xf8c6;
            colors[29] = 0xac00aa;
            
             if(filledCount==0)
            {
                //Advance the background color when a new level starts
                colorIndex++;
                // Past the last color the run of ten goes on from ten places back.
                if ( colorIndex >= 30 ) {
                    colorIndex -= 10;
                }
            }
            
            strip = Image.createImage("/strip.JPG");
            gameOverImage= Image.createImage("/gameover.PNG");
            newGameImage= Image.createImage("/ngame.PNG");
            // Ghost frames are scaled to the ghost box, so drawing them at ghostX and ghostY
            // covers exactly the area the collision tests use.
            ghostFrameA = Image.createImage("/a1.PNG");
            ghostFrameA = scaleImage ( ghostFrameA, ghostW, ghostH );
            ghostFrameB = Image.createImage("/a1.PNG");
            ghostFrameB = scaleImage ( ghostFrameB, ghostW, ghostH );


         } catch ( Exception e ) {
            System.out.println ( "Error loading images: "+e );
        }
        
    }
     /**
      * Nearest-neighbour scaling done with drawing calls: for each target pixel a 1 by 1 clip is
      * set and the source drawn shifted so that source pixel (i * width / canvasWidth, j * height
      * / canvasHeight) lands on (i, j). Example: shrinking 36 to 18 wide, i = 5 draws the source
      * at x = 5 - 10 = -5, putting column 10 at 5. It costs one draw call per target pixel.
      */
     public Image scaleImage(Image image, int canvasWidth, int canvasHeight) {
        if ( image == null ) return Image.createImage(canvasHeight, canvasWidth);
        int width = image.getWidth();
        int height = image.getHeight();
        // check to see if scaling is needed...if not, return original
        if ( width == canvasWidth && height == canvasHeight ) return image;
        Image newImage = Image.createImage(canvasWidth, canvasHeight);
        Graphics gr = newImage.getGraphics();
        for (int j = 0; j < canvasHeight;j++) {
            for (int i = 0; i < canvasWidth;i++) {
                gr.setClip(i, j, 1, 1);
                gr.drawImage(image, i - ( i * width ) / canvasWidth,
                                j - ( j * height ) / canvasHeight, 0);
            }
        }
        image = null;
        System.gc();
        return newImage;
    }
        /**
         * The same object as owner with the constructor call in constructorMainApp; paint uses it
         * to reach the New Game command.
         */
        private final GhostChoppers choppers;
        private int clipX;
        private int clipY;
        private int width;
        private int height;

        private Display display;
        /**
         * Receives swapYesForPause when a game starts and swapPauseForYes when it ends.
         */
        private GhostChoppers owner; // App
        private Random random;
        private int blinkCounter;
        private boolean[] enabled;

        private boolean menuShown;
        /**
         * Public so the Go command can reset it.
         */
        public boolean pauseShown;

        private boolean repeatUp;
        private boolean repeatDown;
        private boolean repeatRight;
        private boolean repeatLeft;

        private boolean blink;
        private int frameDelay;

        private int labelX;
        private int scoreX;

        private Font font;
        private boolean areaFilled;

        private int cursorX;   
        private int cursorY;
        private int cursorSize;
        private int cursorDir;

        /**
         * Set in startRound; the divisor for the score and for the 80% test in updateGame.
         */
        private int totalArea;
        private int floorY;

        private int score;      //Points Update
        private int lives;      //Remaining lives
        private boolean movingUp;
        private boolean movingDown;
        private boolean movingLeft;
        private boolean movingRight;

        private boolean useOffscreen;
        private Image offscreen;
        private Graphics offGraphics;

        /**
         * paused, playing and gameOver are written by the MIDlet's commands as well as by the
         * canvas, and tick reads them without the lock.
         */
        public boolean paused;
        public boolean playing;
        public boolean gameOver;

        private long startTime;

        private boolean imagesLoaded;

        private int[] trailX; //x-coordinate of every turn in most recent cut
        private int[] trailY;
        /**
         * Index of the trail slot that holds the cursor while a cut is open; paint draws points 0
         * to trailLen, and 0 means no cut.
         */
        private int trailLen;
        private Image ghostFrameA;
        private Image ghostFrameB;

        private int scoreLeft;
        private int digitCount;

        /**
         * Vertices of the area ghosts may still roam, in order, with the last joined back to the
         * first; the arrays hold 250.
         */
        private int[] polyX;
        private int[] polyY;
        private int polyCount;
        /**
         * Scratch lists for the two parts a cut makes; after a split tmp holds the smaller, filled
         * part, which addFilledRect reads.
         */
        private int[] newX;
        private int[] newY;
        private int[] tmpX;
        private int[] tmpY;
        private boolean initialized;
        private int newCount;
        private int tmpCount;
        /**
         * Rectangles paint fills black, up to 300, emptied at each round start.
         */
        private int[] filledX;
        private int[] filledY;
        private int[] filledW;
        private int[] filledH;
        private int filledCount;
        /**
         * Last point where the cursor was on a wall: the start of the next cut and where a lost
         * life puts the cursor back.
         */
        private int lastX;
        private int lastY;
        /**
         * True while the cursor lies on a polygon edge and false during a cut.
         */
        private boolean onWall;
        private int[] ghostX;
        private int[] ghostY;
        /**
         * 0 means moving towards larger x, and in ghostMoveDown larger y; 1 means the opposite.
         */
        private int[] ghostMoveRight;
        private int[] ghostMoveDown;
        private int[] ghostXPeriod;
        private int[] ghostYPeriod;
        /**
         * 0 moves x every step and y every few steps; 1 does the reverse.
         */
        private int[] ghostMode;
        private int[] ghostTimer;
        private int[] ghostTurnTimer;
        /**
         * Steps left before random jitter resumes; a wall hit sets it to 20, or to 8 after a
         * jitter nudge.
         */
        private int[] ghostHit;
        /**
         * Number of live ghosts, kept at the front of every ghost array.
         */
        private int ghostCount;
        private int round;
        /**
         * Index into colors for the background; -1 until the first image load.
         */
        private int colorIndex;
        private String[] digits;
        private int ghostW;
        private int ghostH;
        /**
         * Results of locate for the four inset corners in the ghost kill check.
         */
        private char cornerTL;
        private char cornerTR;
        private char cornerBL;
        private char cornerBR;
        private Image car;
        private Image strip;
        private Image gameOverImage;
        private Image newGameImage;
        private int[] colors;
        private String spiderFirst[];
        private String spiderSeccond[];
        /**
         * 1 after loadImages has run for the current level start, 0 once a rectangle has been
         * filled.
         */
        private int reloadFlag;
        private StringItem Menu;

    }
}
