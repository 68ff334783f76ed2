/*
 * Plays the MIDlet end to end in headless MicroEmulator and checks the game's rules through its
 * private state. launch() starts a fresh run and waits for the splash. Tests then go through the
 * helpers in a fixed order: toMenu, then showCanvas (the loop is running), then newGame (the loop
 * is halted), then startGame (Yes plus one tick). Once the loop is halted, ticks() calls
 * Demo2.tick() and serviceRepaints itself, so each frame can be repeated exactly. Canvas fields
 * are read and written by reflection through i, is, ints and set, and private methods are run
 * through call.
 */
package Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.netbeans.microedition.lcdui.SplashScreen;

/**
 * Each test starts the MIDlet in headless MicroEmulator, as the host starts it, and plays it
 * through the game's own joins: host keys on the splash and the menu, the game's command
 * listeners, the canvas's key handlers and Demo2.tick() with the loop thread halted.
 */
public class GhostChoppersTest {

    /**
     * Negative key codes, sent both to the host for menu moves and straight to the canvas's key
     * handlers; the tests mix them with Canvas.KEY_NUM codes for the same moves.
     */
    private static final int SELECT = -5;
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int RIGHT = -4;

    private GhostChoppers midlet;
    private DisplayAccess host;
    /**
     * Taken from midlet.demo2 once, at launch, so it still points at the canvas after Exit sets
     * demo2 to null.
     */
    private GhostChoppers.Demo2 canvas;

    @Before
    public void launch() {
        // Each test is a new run of the MIDlet, so the statics start cleared as in a new VM.
        VservManager.startMainApp = false;
        GhostChoppers.isStartInstanceRunning = false;
        // Loading through the system class loader makes the MIDlet's GhostChoppers the class this
        // test was compiled against; otherwise the cast below would fail.
        Headless.main(new String[] {"--appclassloader", "system", "Demo.GhostChoppers"});
        midlet = (GhostChoppers) MIDletBridge.getCurrentMIDlet();
        host = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The stub VservManager.showAtStart runs constructorMainApp, which builds demo2, before it
        // shows the splash. Waiting for the splash therefore guarantees demo2 is set.
        await("splash", () -> host.getCurrent() instanceof SplashScreen);
        canvas = midlet.demo2;
    }

    @After
    public void haltLoop() {
        // demo1 is null after Exit. Halting any remaining loop keeps it from running into the next
        // test's launch.
        if (midlet.demo1 != null) {
            midlet.demo1.halt();
        }
    }

    // ---- what a player does ----

    @Test
    public void launchShowsTheSplashAndAKeyOpensTheMenu() {
        assertNotNull(get(midlet, "splashImage"));
        toMenu();
        Form menu = (Form) host.getCurrent();
        assertEquals("Ghost Choppers", menu.getTitle());
        assertEquals(4, menu.size());
        String[] buttons = {"New", "About", "Help", "Exit"};
        // assertSame shows each menu item is the very object held in the midlet field of that
        // name, in New, About, Help, Exit order.
        for (int i = 0; i < 4; i++) {
            assertSame(get(midlet, buttons[i]), menu.get(i));
        }
    }

    @Test
    public void menuKeysReachEachButtonsJob() {
        toMenu();
        // DOWN presses are counted from New after every alert, so the menu must come back with its
        // first button focused.
        press(DOWN, SELECT);
        assertEquals("About Application", awaitAlert().getTitle());
        host.commandAction(Alert.DISMISS_COMMAND, host.getCurrent());
        await("menu", () -> host.getCurrent() instanceof Form);
        press(DOWN, DOWN, SELECT);
        assertEquals("Instructions", awaitAlert().getTitle());
        host.commandAction(Alert.DISMISS_COMMAND, host.getCurrent());
        await("menu", () -> host.getCurrent() instanceof Form);
        press(DOWN, DOWN, DOWN, SELECT);
        await("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Exit clears demo2 as the MIDlet ends; the test only keeps the canvas through its own
        // field.
        assertNull(midlet.demo2);
    }

    @Test
    public void newGameShowsTheCanvasWithItsLoop() throws Exception {
        showCanvas();
        assertTrue(midlet.demo1.isAlive());
        // Before a game starts, the canvas offers only Exit and Yes, in the order they were added.
        assertEquals(Arrays.asList(command("exitCommand"), command("Yes")), commands());
        haltAndJoin();
        // One pixel of the painted canvas must match the same spot of the image resource; the loop
        // is halted first so it cannot repaint in between.
        assertEquals(pixel(Image.createImage("/ngame.PNG"), 80, 80), paintedPixel(80, 80));
    }

    @Test
    public void yesStartsAGame() throws Exception {
        newGame();
        midlet.commandAction(command("Yes"), canvas);
        assertEquals(5, i("lives"));
        assertEquals(0, i("score"));
        assertEquals(1, i("round"));
        assertEquals(2, i("ghostCount"));
        for (int g = 0; g < 2; g++) {
            // Ghosts start strictly inside the walls and above the floor: x > 0, x + ghostW <
            // width - 1, and y + ghostH < floorY.
            assertTrue(ints("ghostX")[g] > 0 && ints("ghostX")[g] + i("ghostW") < i("width") - 1);
            assertTrue(ints("ghostY")[g] > 0 && ints("ghostY")[g] + i("ghostH") < i("floorY"));
        }
        assertEquals(Arrays.asList(command("exitCommand"), command("Pause"), command("NewGame")),
                commands());
    }

    @Test
    public void arrowsMoveTheCursorAndACutFillsTheSmallerPart() throws Exception {
        startGame();
        int floor = i("floorY");
        // The cursor starts at x 88 and moves 3 pixels per tick: 19 ticks × 3 = 57, so it ends at
        // 145.
        hold(Canvas.KEY_NUM6, 19);
        assertEquals(88 + 57, i("cursorX"));
        assertEquals(floor, i("cursorY"));
        // lastX follows the cursor while it slides along the floor.
        assertEquals(i("cursorX"), i("lastX"));
        ticks(2);
        assertEquals("the cursor stops when the key is let go", 145, i("cursorX"));
        parkGhosts();
        // Ten ticks up at 3 pixels each leave a trail 30 pixels tall, from floor to floor - 30;
        // nothing is filled until the trail reaches a wall.
        hold(UP, 10);
        assertFalse(is("onWall"));
        assertEquals(floor - 30, i("cursorY"));
        assertEquals(0, i("filledCount"));
        hold(RIGHT, 11);
        assertTrue(is("onWall"));
        // Reaching the right wall closes the cut. The rectangle's 4 vertices become 6, with the
        // corner notch removed.
        assertEquals(6, i("polyCount"));
        assertTrue(i("filledCount") > 0);
        // A point in the cut-off corner now lies outside the open polygon, while the far left area
        // is still inside it.
        assertEquals('o', locate(160, floor - 10, ints("polyX"), ints("polyY"), 6));
        assertEquals('i', locate(60, 60, ints("polyX"), ints("polyY"), 6));
        assertTrue(i("score") > 0);
        assertEquals(1, i("round"));
        Image screen = paint();
        // The strip below the floor on the left must hold some bright pixel; the check compares
        // whole RGB ints, not each channel.
        assertTrue("the strip shows the lives in white", maxPixel(screen, 0, floor + 1, 60, 176) > 0xc0c0c0);
    }

    @Test
    public void ghostsBounceOffWallsAndCostALifeOnTheTrail() throws Exception {
        startGame();
        int floor = i("floorY");
        // Ghost 0 starts against the right wall. Ghost 1 is parked far away so only one bounce is
        // under test.
        ghost(0, 160, 60, 0);
        ghost(1, 10, 10, 0);
        ticks(1);
        assertEquals("the ghost turned back from the right wall", 1, ints("ghostMoveRight")[0]);
        assertTrue(ints("ghostX")[0] + i("ghostW") < 175);

        parkGhosts();
        hold(UP, 15);
        // Ghost 1's right edge sits on column 88, level with the middle of the 45-pixel trail. One
        // tick brings it onto the trail.
        ghost(1, 88 - i("ghostW"), floor - 40, 1);
        ticks(1);
        assertEquals(4, i("lives"));
        assertEquals(88, i("cursorX"));
        assertEquals(floor, i("cursorY"));
        // The life is lost, the cursor goes back to its start point on the floor, and the trail is
        // cleared.
        assertEquals(0, i("trailLen"));
        assertTrue(is("onWall"));
    }

    @Test
    public void removingEveryGhostStartsTheNextRound() throws Exception {
        startGame();
        cutCorner();
        int score = i("score");
        int color = i("colorIndex");
        // Both ghosts sit inside the cut-off corner (x from 145, floor - 30 up to floor), so the
        // next tick encloses them.
        ghost(0, 150, i("floorY") - 25, 0);
        ghost(1, 150, i("floorY") - 25, 0);
        // The next round starts within the first tick; the second one's paint shows it.
        ticks(2);
        assertEquals(2, i("round"));
        assertEquals(3, i("ghostCount"));
        assertEquals(7, i("lives"));
        // Each enclosed ghost adds 100 points and a life, and the round end adds 100 more. So 5
        // lives become 7 and the score rises by 300.
        assertEquals(score + 200 + 100, i("score"));
        assertEquals(0, i("filledCount"));
        assertEquals(4, i("polyCount"));
        assertEquals(color + 1, i("colorIndex"));
        assertEquals(ints("colors")[color + 1], paintedPixel(2, 2));

        // Round 30 wants a 31st ghost and a 31st colour: it keeps 30 ghosts and goes on with the
        // run of ten colours.
        set("round", 29);
        set("colorIndex", 29);
        // Changing round leaves the three ghosts of round 2 in place, so placing three ghosts in
        // the corner empties the field.
        cutCorner();
        for (int g = 0; g < 3; g++) {
            ghost(g, 150, i("floorY") - 25, 0);
        }
        ticks(2);
        assertEquals(30, i("round"));
        assertEquals(30, i("ghostCount"));
        // Past the last colour, colorIndex lands on 20, not 30, and the background at (2,2) uses
        // that colour.
        assertEquals(20, i("colorIndex"));
        assertEquals(ints("colors")[20], paintedPixel(2, 2));
    }

    @Test
    public void theLastLifeEndsTheGameAndYesOrNewGameStartsAnother() throws Exception {
        startGame();
        set("lives", 1);
        parkGhosts();
        hold(UP, 5);
        // With lives at 1, a ghost touching the 15-pixel trail ends the game within one tick.
        ghost(1, 88 - i("ghostW"), i("floorY") - 20, 1);
        ticks(1);
        assertTrue(is("gameOver"));
        assertEquals(0, i("lives"));
        assertEquals(pixel(Image.createImage("/gameover.PNG"), 80, 80), paintedPixel(80, 80));
        assertEquals(Arrays.asList(command("exitCommand"), command("Yes")), commands());
        canvas.keyPressed(DOWN);
        // After game over, keyPressed leaves cursorDir at 0.
        assertEquals("keys are ignored after game over", 0, i("cursorDir"));

        midlet.commandAction(command("Yes"), canvas);
        assertFalse(is("gameOver"));
        assertEquals(5, i("lives"));
        assertEquals(2, i("ghostCount"));

        set("colorIndex", 4);
        set("score", 300);
        // NewGame, unlike Yes after game over, also resets the colour index and the score.
        midlet.commandAction(command("NewGame"), canvas);
        assertEquals(0, i("colorIndex"));
        assertEquals(0, i("score"));
        assertEquals(5, i("lives"));
    }

    @Test
    public void yesAfterEachGameOverOffersNewGameWithTheLoopRunning() throws Exception {
        showCanvas();
        // The loop keeps running here; the game over frame itself swaps the commands.
        host.commandAction(command("Yes"), canvas);
        for (int game = 1; game <= 8; game++) {
            set("lives", 1);
            // As in the program, where updateGame holds the canvas's lock around it.
            synchronized (canvas) {
                call("loseLife");
            }
            // loseLife only ends the game; the loop's next frame takes NewGame off the canvas, so
            // this waits for that frame.
            await("the game over frame", () -> !commands().contains(command("NewGame")));
            host.commandAction(command("Yes"), canvas);
            // Gives the running loop time to act on Yes before the commands are checked. Eight
            // rounds check that this holds after every game over, not just the first.
            Thread.sleep(50);
            assertTrue("New Game after game over " + game, commands().contains(command("NewGame")));
        }
    }

    @Test
    public void pauseStopsPlayAndGoResumesIt() throws Exception {
        startGame();
        midlet.commandAction(command("Pause"), canvas);
        assertTrue(canvas.paused);
        // Pausing swaps Pause for go and keeps NewGame.
        assertEquals(Arrays.asList(command("exitCommand"), command("NewGame"), command("go")),
                commands());
        int x = ints("ghostX")[0];
        int y = ints("ghostY")[0];
        canvas.keyPressed(DOWN);
        ticks(2);
        // Over two paused ticks, ghost 0 stays put and key presses are not taken.
        assertEquals(x, ints("ghostX")[0]);
        assertEquals(y, ints("ghostY")[0]);
        assertEquals("keys are ignored while paused", 0, i("cursorDir"));
        assertTrue("the second paused frame shows Pause", canvas.pauseShown);

        midlet.commandAction(command("go"), canvas);
        assertFalse(canvas.paused);
        assertTrue(commands().contains(command("Pause")));
        ticks(1);
        // After go, one tick is enough to move ghost 0 in at least one axis.
        assertTrue(x != ints("ghostX")[0] || y != ints("ghostY")[0]);
    }

    @Test
    public void exitOnTheCanvasEndsTheMIDlet() throws Exception {
        showCanvas();
        // Kept before Exit because Exit sets demo1 to null.
        GhostChoppers.Demo1 loop = midlet.demo1;
        midlet.commandAction(command("exitCommand"), canvas);
        assertNull(midlet.demo1);
        assertNull(midlet.demo2);
        await("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        loop.join(2000);
        assertFalse("the loop ends with the MIDlet", loop.isAlive());
    }

    @Test
    public void hostPauseHaltsTheLoopAndResumeLeadsToASingleNewLoop() throws Exception {
        toMenu();
        press(SELECT);
        await("canvas", () -> host.getCurrent() == canvas);
        GhostChoppers.Demo1 first = midlet.demo1;
        // The host's pauseApp must stop the loop thread, not merely mark the game paused.
        MIDletBridge.getMIDletAccess().pauseApp();
        first.join(2000);
        assertFalse(first.isAlive());

        MIDletBridge.getMIDletAccess().startApp();
        await("splash", () -> host.getCurrent() instanceof SplashScreen);
        toMenu();
        press(SELECT);
        // The same canvas object is shown again, but with a new, running loop thread; the old one
        // stays dead.
        await("canvas", () -> host.getCurrent() == canvas);
        assertNotSame(first, midlet.demo1);
        assertTrue(midlet.demo1.isAlive());
        assertFalse(first.isAlive());
    }

    // ---- rules the game rests on ----

    @Test
    public void locateTellsVertexInsideOutsideAndEdge() throws Exception {
        int[] xs = {0, 10, 10, 0};
        int[] ys = {0, 0, 10, 10};
        // locate returns 'v' for a vertex, 'i' for inside, 'o' for outside and 'e' for a point on
        // an edge; both vertical edges of the 10 by 10 square count as 'e'.
        assertEquals('v', locate(10, 0, xs, ys, 4));
        assertEquals('i', locate(5, 5, xs, ys, 4));
        assertEquals('o', locate(15, 5, xs, ys, 4));
        assertEquals('o', locate(5, -3, xs, ys, 4));
        assertEquals('e', locate(10, 5, xs, ys, 4));
        assertEquals('e', locate(0, 5, xs, ys, 4));
    }

    @Test
    public void onSegmentIncludesBothEndsInEitherOrder() throws Exception {
        // The first two ints are the point and the next four are the segment's ends. The ends
        // count as on the segment whichever order they come in, for vertical and horizontal
        // segments alike.
        assertTrue(onSegment(5, 3, 5, 0, 5, 10));
        assertTrue(onSegment(5, 10, 5, 0, 5, 10));
        assertTrue(onSegment(5, 0, 5, 10, 5, 0));
        assertTrue(onSegment(3, 7, 9, 7, 0, 7));
        assertFalse(onSegment(6, 3, 5, 0, 5, 10));
        assertFalse(onSegment(5, 11, 5, 0, 5, 10));
    }

    @Test
    public void sharesEndpointOnlyForTheSharedCornerEnd() throws Exception {
        // (0,0)-(10,0) and (0,0)-(0,10) share their first ends.
        assertTrue(sharesEndpoint(0, 0, 0, 0, 10, 0, 0, 0, 0, 10));
        // The first pair is a point. The result is true only when that point is the end both
        // segments share, not just any end of one of them.
        assertFalse(sharesEndpoint(10, 0, 0, 0, 10, 0, 0, 0, 0, 10));
        // (0,0)-(10,0) ends where (10,0)-(10,10) starts.
        assertTrue(sharesEndpoint(10, 0, 0, 0, 10, 0, 10, 0, 10, 10));
        assertFalse(sharesEndpoint(0, 0, 0, 0, 10, 0, 10, 0, 10, 10));
        // No shared end.
        assertFalse(sharesEndpoint(0, 0, 0, 0, 10, 0, 20, 0, 20, 10));
    }

    @Test
    public void aCutLeavingLessThanAFifthOpenScoresAndEndsTheRound() throws Exception {
        newGame();
        midlet.commandAction(command("Yes"), canvas);
        int floor = i("floorY");
        int total = i("totalArea");
        // Earlier cuts left only a 40-pixel strip along the floor open, the ghosts inside it.
        setPolygon("poly", new int[] {0, 175, 175, 0}, new int[] {floor - 40, floor - 40, floor, floor});
        ghost(0, 10, floor - 27, 0);
        ghost(1, 10, floor - 27, 0);
        // 14 ticks right take the cursor from 88 to 130, and 14 ticks up (42 pixels) reach the
        // strip's top at floor - 40. This cuts off 45 × 40 pixels.
        hold(RIGHT, 14);
        hold(UP, 14);
        int cut = 45 * 40;
        assertTrue("the strip less the cut is under 20%", 130 * 40 * 5 < total);
        // p is the cut in thousandths of totalArea. For example, p = 70 gives (1 + 0) × 7 + 100 =
        // 107, where the 100 is the round-end bonus.
        int p = cut * 1000 / total;
        assertEquals((1 + p / 200) * (p / 10) + 100, i("score"));
        assertEquals(2, i("round"));
        assertEquals(3, i("ghostCount"));
        assertEquals(4, i("polyCount"));
    }

    @Test
    public void addFilledRectSweepsAnEdgeAcrossThePieceOnce() throws Exception {
        startGame();
        setPolygon("tmp", new int[] {10, 50, 50, 10}, new int[] {10, 10, 30, 30});
        // Sweeps the tmp rectangle's top edge, from (10,10) to (50,10), down across it. This gives
        // the 40 by 20 rectangle at (10,10).
        addFilledRect(0, 10, 10, 50, 10);
        assertEquals(1, i("filledCount"));
        assertEquals(Arrays.asList(10, 10, 40, 20), Arrays.asList(ints("filledX")[0],
                ints("filledY")[0], ints("filledW")[0], ints("filledH")[0]));
        addFilledRect(0, 10, 10, 50, 10);
        assertEquals("the same rectangle is not stored twice", 1, i("filledCount"));
        addFilledRect(0, 10, 10, 11, 10);
        assertEquals("an edge of length 1 adds nothing", 1, i("filledCount"));
    }

    @Test
    public void aTurnStraightBackIsRefusedOnlyOffTheWall() throws Exception {
        startGame();
        canvas.keyPressed(Canvas.KEY_NUM8);
        // On the wall, KEY_NUM8 sets cursorDir to 1 even though that is no turn from a trail.
        assertEquals("on the wall any turn goes", 1, i("cursorDir"));
        canvas.keyReleased(Canvas.KEY_NUM8);
        parkGhosts();
        hold(UP, 3);
        canvas.keyPressed(DOWN);
        // Off the wall, a reverse turn from up to down is dropped: direction 0 and movingDown
        // false.
        assertEquals(0, i("cursorDir"));
        assertFalse(is("movingDown"));
        canvas.keyPressed(RIGHT);
        assertEquals(3, i("cursorDir"));
        assertEquals("the turn is a trail corner", 2, i("trailLen"));
    }

    @Test
    public void crossingTheOwnTrailCostsALifeUntilTheGameIsOver() throws Exception {
        startGame();
        for (int life = 4; life >= 0; life--) {
            // Up, left, down, then right back across the first leg.
            parkGhosts();
            // Up 15, left 6 and down 6 leave the trail uncrossed. The next 9 pixels right cross
            // the first leg at x 88.
            hold(UP, 5);
            hold(Canvas.KEY_NUM4, 2);
            hold(DOWN, 2);
            assertEquals(life + 1, i("lives"));
            hold(RIGHT, 3);
            assertEquals(life, i("lives"));
            assertEquals(88, i("cursorX"));
            assertEquals(i("floorY"), i("cursorY"));
            assertEquals(0, i("trailLen"));
        }
        // Five crossings use up all 5 lives. Game over then offers Yes and takes away Pause.
        assertTrue(is("gameOver"));
        assertTrue(commands().contains(command("Yes")));
        assertFalse(commands().contains(command("Pause")));
    }

    @Test
    public void anEnclosedGhostIsRemovedForALifeAndAHundredPoints() throws Exception {
        startGame();
        cutCorner();
        int score = i("score");
        ghost(1, 20, 20, 0);
        ghost(0, 150, i("floorY") - 25, 0);
        // Ghost 1 is expected to move into slot 0 when ghost 0 is removed. Its x before the tick
        // is kept to check that it moved at most 4 pixels.
        int nextX = ints("ghostX")[1];
        ticks(1);
        assertEquals(1, i("ghostCount"));
        assertEquals(6, i("lives"));
        assertEquals(score + 100, i("score"));
        assertEquals(1, i("round"));
        assertTrue("the other ghost moved down a place", Math.abs(ints("ghostX")[0] - nextX) <= 4);
    }

    // ---- helpers ----

    private void await(String what, BooleanSupplier condition) {
        // Polls every 10 ms and fails the test after 5 seconds, naming what it waited for.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Alert awaitAlert() {
        await("alert", () -> host.getCurrent() instanceof Alert);
        return (Alert) host.getCurrent();
    }

    /** Keys through the host, as the phone's keypad sends them. */
    private void press(int... keys) {
        for (int key : keys) {
            // Press and release go in pairs, so the host never sees a key still held.
            host.keyPressed(key);
            host.keyReleased(key);
        }
    }

    private void toMenu() {
        press(Canvas.KEY_NUM1);
        await("menu", () -> host.getCurrent() instanceof Form);
    }

    /** Menu New Game, until the loop has painted the canvas. */
    private void showCanvas() {
        toMenu();
        press(SELECT);
        // menuShown is only set once the loop has painted, so a halt after this finds the first
        // frame done.
        await("the loop paints the canvas", () -> host.getCurrent() == canvas && is("menuShown"));
    }

    /** Menu New Game, then the loop is halted once it has painted the canvas. */
    private void newGame() throws Exception {
        showCanvas();
        haltAndJoin();
    }

    private void haltAndJoin() throws Exception {
        midlet.demo1.halt();
        midlet.demo1.join(2000);
        // Flushes any repaint still pending from the halted loop.
        host.serviceRepaints();
    }

    private void startGame() throws Exception {
        newGame();
        midlet.commandAction(command("Yes"), canvas);
        ticks(1);
    }

    /** Slides along the floor, then cuts off the 30 by 30 corner at the right. */
    private void cutCorner() throws Exception {
        hold(RIGHT, 19);
        parkGhosts();
        hold(UP, 10);
        hold(RIGHT, 11);
        // The cut counts as made only if it filled something.
        assertTrue(i("filledCount") > 0);
    }

    private void ticks(int n) {
        for (int t = 0; t < n; t++) {
            // tick and then serviceRepaints, the order of one pass of the loop, so every paint
            // sees the state of its tick.
            canvas.tick();
            host.serviceRepaints();
        }
    }

    private void hold(int key, int n) {
        // Movement happens only in ticks while the key is down; keyReleased after n ticks stops
        // it.
        canvas.keyPressed(key);
        ticks(n);
        canvas.keyReleased(key);
    }

    /** Every ghost in the top left corner, where no test draws a trail. */
    private void parkGhosts() throws Exception {
        for (int g = 0; g < i("ghostCount"); g++) {
            ghost(g, 10, 10, 0);
        }
    }

    private void ghost(int g, int x, int y, int mode) throws Exception {
        // Writes into the live arrays returned by ints, so the game sees the values on its next
        // tick. The fixed periods, timer and hit value make motion the same on every run.
        ints("ghostX")[g] = x;
        ints("ghostY")[g] = y;
        ints("ghostMoveRight")[g] = 0;
        ints("ghostMoveDown")[g] = 0;
        ints("ghostMode")[g] = mode;
        ints("ghostXPeriod")[g] = 5;
        ints("ghostYPeriod")[g] = 5;
        ints("ghostTimer")[g] = 0;
        ints("ghostHit")[g] = 8;
    }

    /** Sets the canvas's poly or tmp polygon. */
    private void setPolygon(String name, int[] xs, int[] ys) throws Exception {
        // Copies into the canvas's existing arrays, which must be at least as long as xs and ys;
        // the count then makes only these points count.
        System.arraycopy(xs, 0, ints(name + "X"), 0, xs.length);
        System.arraycopy(ys, 0, ints(name + "Y"), 0, ys.length);
        set(name + "Count", xs.length);
    }

    private Command command(String name) {
        return (Command) get(midlet, name);
    }

    private List<?> commands() {
        try {
            // getCommands is declared on Displayable, so it is looked up there and opened before
            // being called on the canvas.
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return (List<?>) m.invoke(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Image paint() {
        // Paints directly into an offscreen image of the canvas size, apart from the host's own
        // display.
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        return screen;
    }

    private int paintedPixel(int x, int y) {
        return pixel(paint(), x, y);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha so that colours compare as plain 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    private static int maxPixel(Image image, int x, int y, int w, int bottom) {
        int[] rgb = new int[w * (bottom - y)];
        // Reads rows y up to bottom - 1, w pixels wide, with scan length w, so rgb holds w ×
        // (bottom - y) values.
        image.getRGB(rgb, 0, w, x, y, w, bottom - y);
        int max = 0;
        for (int c : rgb) {
            max = Math.max(max, c & 0xffffff);
        }
        return max;
    }

    private char locate(int x, int y, int[] xs, int[] ys, int n) throws Exception {
        return (Character) call("locate", x, y, xs, ys, n);
    }

    private boolean onSegment(int... a) throws Exception {
        return (Boolean) call("onSegment", a[0], a[1], a[2], a[3], a[4], a[5]);
    }

    private boolean sharesEndpoint(int... a) throws Exception {
        return (Boolean) call("sharesEndpoint", a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7],
                a[8], a[9]);
    }

    private void addFilledRect(int... a) throws Exception {
        call("addFilledRect", a[0], a[1], a[2], a[3], a[4]);
    }

    private Object call(String name, Object... args) throws Exception {
        // Takes the first declared method with that name, so the names used here must not be
        // overloaded in Demo2. Boxed arguments are unboxed by invoke.
        for (Method m : GhostChoppers.Demo2.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private int i(String name) {
        // Unboxes the field value; a field that is not an int fails with ClassCastException.
        return (Integer) get(canvas, name);
    }

    private boolean is(String name) {
        return (Boolean) get(canvas, name);
    }

    private int[] ints(String name) {
        // Returns the canvas's own array, not a copy, so writes through it change the game.
        return (int[]) get(canvas, name);
    }

    private void set(String name, Object value) throws Exception {
        field(canvas, name).set(canvas, value);
    }

    private static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField only searches the runtime class itself, so a field inherited from a
        // superclass is not found here.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
