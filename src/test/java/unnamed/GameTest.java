/*
 * Plays the real MIDlet in MicroEmulator's headless host, started once per JVM as the phone
 * starts it. Each test stops the game loop and paints frames by hand, so the frames do not
 * depend on timing; the record store is emptied before each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import example.formike.ForMikeMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Every test shares one running MIDlet, its canvas and its board through these static fields.
 * start fills them once, and reset puts the board back on the menu before each test. The tests set
 * board fields directly and paint frames on the test thread, so the order of key presses and
 * frames fully decides each result.
 */
public class GameTest {
    
    /**
     * Keypad codes drive the game. The direction tests also use the codes the canvas maps to the
     * UP, DOWN, LEFT and RIGHT game actions, so both kinds of key are covered.
     */
    static final int TWO = Canvas.KEY_NUM2, FOUR = Canvas.KEY_NUM4, FIVE = Canvas.KEY_NUM5, SIX = Canvas.KEY_NUM6,
        EIGHT = Canvas.KEY_NUM8, STAR = Canvas.KEY_STAR;
    
    static ForMikeMIDlet midlet;
    static GameCanvas canvas;
    static Magnetron board;
    /**
     * An off-screen image the size of the canvas; frames are painted into it so single pixels can
     * be read back with colourAt.
     */
    static Image screen;
    
    /** What the phone showed while it started the MIDlet */
    static String startStates;
    /**
     * Snapshots taken at startup, because every later test changes the board and the loop state.
     */
    static String startMenuItem;
    static boolean loopRan;
    static boolean canvasShown;
    
    @BeforeClass
    public static void start() throws Exception {
        // The memory record store keeps saved scores out of the file system. The system
        // application class loader lets the cast to ForMikeMIDlet, and the direct field access
        // below, see the same classes the test was compiled against.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "example.formike.ForMikeMIDlet"});
        midlet = (ForMikeMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        board = canvas.board;
        screen = Image.createImage(canvas.canvasWidth, canvas.canvasHeight);
        loopRan = canvas.gameThread != null;
        startStates = "";
        // Polls every 2 ms for up to 20 seconds until the menu has an item. A state is appended
        // only when it differs from the last one recorded, so the states 0, 0, 88, 1 give " 0 88
        // 1".
        long end = System.currentTimeMillis() + 20000;
        while (board.menuItem == null && System.currentTimeMillis() < end) {
            String state = " " + board.gamestate;
            if (!startStates.endsWith(state)) {
                startStates += state;
            }
            Thread.sleep(2);
        }
        startMenuItem = board.menuItem;
        canvasShown = Display.getDisplay(midlet).getCurrent() == canvas;
    }
    
    @Before
    public void reset() throws Exception {
        // Stopping the loop leaves the test thread as the only painter. The 100 ms pause lets a
        // frame already in progress finish before the board is reset.
        canvas.stopLoop();
        Thread.sleep(100);
        try {
            // The store is missing when no earlier test saved a score, and that exception is
            // simply ignored.
            RecordStore.deleteRecordStore(board.HISCORE_NAME);
        } catch (RecordStoreException missing) {}
        board.showHiscore = 0;
        board.finalscore = 0;
        // State 1 is the menu, as the startup test shows. Clearing the other fields keeps one
        // test's score, level or control state from leaking into the next.
        board.gamestate = 1;
        board.menuLoaded = 0;
        board.control = 0;
        board.hiscoreReachedGoal = 0;
    }
    
    /** Paint one frame of the canvas */
    static void frame() {
        canvas.paint(screen.getGraphics());
    }
    
    /** Press a key and paint the frame that acts on it */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        frame();
    }
    
    /** The colour painted at the middle of a board cell */
    static int colourAt(int row, int column) {
        // Board cells are 6 pixels apart inside a 120 by 96 area centred on the canvas, lowered 10
        // pixels. For row 5, column 4 the pixel is 24 right of the left margin and 40 below the
        // top margin. Masking with 0xFFFFFF drops alpha, so only the colour is compared.
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, ((canvas.canvasWidth - 120) >> 1) + column * 6, ((canvas.canvasHeight - 96) >> 1) + row * 6 + 10, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
    
    /** Start a level in play and draw it */
    static void play(int level) {
        board.startLevel(level);
        // State 2 is play. startLevel alone leaves the state unchanged, so it is set here before
        // the first frame.
        board.gamestate = 2;
        frame();
    }
    
    /** Lay out rows 1..9 of the board: '.' empty, '#' ball, '*' wall, 'C' the cursor on an empty cell */
    static void layOut(String... rows) {
        for (int row = 1; row <= 9; row++) {
            for (int column = 1; column <= 9; column++) {
                char c = rows[row - 1].charAt(column - 1);
                // Only rows and columns 1 to 9 are written. Index 0 and index 10 keep the level's
                // border, which the move tests read back as a wall (2) in cell[5][0]. 'C' counts
                // as empty.
                board.cell[row][column] = c == '#' ? 1 : c == '*' ? 2 : 0;
                if (c == 'C') {
                    board.cursorX = column;
                    board.cursorY = row;
                }
            }
        }
        // The cells were changed behind the game's own move code, so a full redraw is forced to
        // keep the screen in line with them.
        board.needsRedraw = true;
        frame();
    }
    
    /** Lay out the level's target with one ball moved a cell right, the cursor right of it */
    static void oneMoveFromGoal(int row, int column) {
        for (int i = 1; i <= 9; i++) {
            for (int j = 1; j <= 9; j++) {
                // Walls stay as the level made them; every other interior cell takes its target
                // value.
                if (board.cell[i][j] != 2) {
                    board.cell[i][j] = board.goal[i][j];
                }
            }
        }
        // The caller must pick a target ball with two non-wall empty cells to its right. For (4,
        // 6), the ball moves to (4, 7) and the cursor sits at (4, 8), so one FOUR press pushes the
        // ball back and solves the level.
        board.cell[row][column] = 0;
        board.cell[row][column + 1] = 1;
        board.cursorX = column + 2;
        board.cursorY = row;
    }
    
    static int balls() {
        int count = 0;
        // Counts the whole array, border included, so a ball placed anywhere is counted.
        for (int[] row : board.cell) {
            for (int value : row) {
                count += value == 1 ? 1 : 0;
            }
        }
        return count;
    }
    
    /** The cells that are not walls and differ from the target */
    static int offTarget() {
        int count = 0;
        for (int i = 1; i <= 9; i++) {
            for (int j = 1; j <= 9; j++) {
                // Moving a single ball off its target counts twice: once for the cell it left and
                // once for the cell it now fills. That is why a scrambled level needs at least 2.
                count += board.cell[i][j] < 2 && board.cell[i][j] != board.goal[i][j] ? 1 : 0;
            }
        }
        return count;
    }
    
    static byte[] savedRecord() throws Exception {
        // Opening with create set to false throws if nothing has been saved, which fails the test
        // instead of reading an empty store.
        RecordStore store = RecordStore.openRecordStore(board.HISCORE_NAME, false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }
    
    static String shownText() throws Exception {
        // The form is shown asynchronously, so the test waits for it to become current before
        // reading its first text item.
        assertTrue(eventually(() -> Display.getDisplay(midlet).getCurrent() == midlet.infoForm));
        return midlet.infoForm.textItems[0].getText();
    }
    
    static void back() throws Exception {
        midlet.infoForm.commandAction(midlet.infoForm.backCommand, midlet.infoForm);
        assertTrue(eventually(() -> Display.getDisplay(midlet).getCurrent() == canvas));
        // A non-null thread shows that returning from the form restarted the game loop.
        assertNotNull(canvas.gameThread);
    }
    
    static boolean eventually(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times at 10 ms, about 3 seconds. The final call decides the result, so a
        // condition that turns true on the last wait still passes.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        return condition.call();
    }
    
    /** Press a key and return what the phone printed meanwhile */
    static String printedWhilePressing(int keyCode) {
        PrintStream standardOut = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // DeviceControl.startVibra prints a line containing "startVibra", so capturing the output
        // shows whether the press vibrated. The finally block restores System.out even if the
        // press throws.
        System.setOut(new PrintStream(printed, true));
        try {
            press(keyCode);
        } finally {
            System.setOut(standardOut);
        }
        return printed.toString();
    }
    
    // Job 1
    @Test
    public void startShowsTwoSplashesThenTheMenu() {
        assertEquals(" 0 88 1", startStates);
        assertTrue(loopRan);
        assertTrue(canvasShown);
        assertEquals("New game", startMenuItem);
        // Puts the board back on the first splash with postponeTime at 30. Then FIVE must step to
        // state 88 and then to the menu.
        board.gamestate = 0;
        board.postponeTime = 30;
        frame();
        press(FIVE);
        assertEquals(88, board.gamestate);
        frame();
        press(FIVE);
        assertEquals(1, board.gamestate);
    }
    
    /** A phone's resource stream may hand the packed art over in chunks */
    @Test
    public void startLoadsTheArtWhenTheResourceComesInChunks() throws Exception {
        URL classes = Magnetron.class.getProtectionDomain().getCodeSource().getLocation();
        // Classes under unnamed. are loaded child-first, so GameCanvas and Magnetron come from
        // this loader and read their resources through it. Everything else goes to the parent, so
        // the constructor still accepts the shared ForMikeMIDlet and Display.
        ClassLoader chunked = new URLClassLoader(new URL[] {classes}, GameTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : name.startsWith("unnamed.") ? findClass(name) : super.loadClass(name, resolve);
                }
            }
            
            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] buffer, int offset, int length) throws IOException {
                        // Each read returns at most 1024 bytes, so loading the art only works if
                        // it keeps reading until it has every byte it needs.
                        return super.read(buffer, offset, Math.min(length, 1024));
                    }
                };
            }
        };
        Class<?> canvasClass = chunked.loadClass("unnamed.GameCanvas");
        Object chunkedCanvas = canvasClass.getConstructor(ForMikeMIDlet.class, Display.class).newInstance(midlet, Display.getDisplay(midlet));
        // Reflection is needed because these classes differ from the ones the test was compiled
        // against. A non-null img_blocker shows the art was fully decoded.
        Object chunkedBoard = canvasClass.getField("board").get(chunkedCanvas);
        assertNotNull(chunkedBoard.getClass().getField("img_blocker").get(chunkedBoard));
    }
    
    // Job 2
    @Test
    public void menuStepsWrapsAndSkipsContinueAtLevelOne() {
        // Saving a score of 300 at level 1 makes the menu show a hiscore item, while Continue
        // stays hidden because the saved level is 1.
        board.showHiscore = 300;
        board.hiscoreLevel = 1;
        board.saveHiscore();
        board.showHiscore = 0;
        frame();
        assertEquals("New game", board.menuItem);
        // SIX and RIGHT step forward through New game, Instructions, Hiscore and Exit, then wrap
        // to New game. FOUR and LEFT walk the same ring backwards.
        int[] keys = {SIX, canvas.getKeyCode(Canvas.RIGHT), SIX, SIX, FOUR, canvas.getKeyCode(Canvas.LEFT), FOUR, FOUR};
        String[] items = {"Instructions", "Hiscore: 300", "Exit game", "New game", "Exit game", "Hiscore: 300", "Instructions", "New game"};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals(items[i], board.menuItem);
        }
    }
    
    // Job 3
    @Test
    public void newGameStartsLevelOneScrambled() {
        frame();
        press(FIVE);
        assertEquals(2, board.gamestate);
        assertEquals(1, board.hiscoreLevel);
        // A level starts with 96 energy, and each move costs 1 of it.
        assertEquals(96, board.energy);
        assertEquals(0, board.finalscore);
        assertEquals(9, balls());
        assertTrue(offTarget() >= 2);
        assertEquals(0, board.cell[board.cursorY][board.cursorX]);
    }
    
    // Job 4
    @Test
    public void movePushesARunAndABlockedMoveVibratesAndCosts() {
        play(1);
        // The cursor is at column 1, balls are at columns 2 and 3, and a wall is at column 5. The
        // first SIX pushes the run to columns 3 and 4. The second is blocked by the wall, so the
        // cursor stays, the phone vibrates and energy still drops. EIGHT then hits the wall at (6,
        // 2). TWO moves freely to (4, 2).
        layOut(".........",
               ".........",
               ".........",
               ".........",
               "C##.*....",
               ".*.......",
               ".........",
               ".........",
               ".........");
        press(SIX);
        assertArrayEquals(new int[] {2, 0, 0, 1, 1, 2}, Arrays.copyOfRange(board.cell[5], 0, 6));
        assertEquals(2, board.cursorX);
        assertEquals(95, board.energy);
        assertTrue(printedWhilePressing(SIX).contains("startVibra"));
        assertEquals(2, board.cursorX);
        assertEquals(1, board.cell[5][4]);
        assertEquals(94, board.energy);
        assertTrue(printedWhilePressing(EIGHT).contains("startVibra"));
        assertEquals(5, board.cursorY);
        assertEquals(93, board.energy);
        assertFalse(printedWhilePressing(TWO).contains("startVibra"));
        assertEquals(4, board.cursorY);
    }
    
    // Job 5
    @Test
    public void magnetPullsTheRunBehind() {
        play(1);
        // The balls at columns 2 and 3 sit behind the cursor at column 4. With the magnet on, SIX
        // moves the cursor to 5 and pulls the run to columns 3 and 4. The magnet colour moves
        // along with the cursor.
        layOut(".........",
               ".........",
               ".........",
               ".........",
               ".##C.....",
               ".........",
               ".........",
               ".........",
               ".........");
        int cursor = colourAt(5, 4);
        press(FIVE);
        int magnet = colourAt(5, 4);
        assertNotEquals(cursor, magnet);
        press(SIX);
        assertArrayEquals(new int[] {2, 0, 0, 1, 1, 0}, Arrays.copyOfRange(board.cell[5], 0, 6));
        assertEquals(5, board.cursorX);
        assertEquals(magnet, colourAt(5, 5));
    }
    
    // Job 6
    @Test
    public void solvedLevelScoresSavesAndGoesOn() throws Exception {
        play(1);
        oneMoveFromGoal(4, 6);
        // The press frame enters state 7. It lasts for that frame and 29 more, then play resumes
        // on level 2. The score 95 is the 96 energy less the one move. The record holds that score
        // in its first four bytes, high byte first, then level 2, then a 0 byte. Level 2 has 13
        // balls and refills the energy.
        press(FOUR);
        assertEquals(7, board.gamestate);
        for (int i = 1; i < 30; i++) {
            assertEquals(7, board.gamestate);
            frame();
        }
        assertEquals(2, board.gamestate);
        assertEquals(95, board.finalscore);
        assertEquals(95, board.showHiscore);
        assertEquals(2, board.hiscoreLevel);
        assertArrayEquals(new byte[] {0, 0, 0, 95, 2, 0}, savedRecord());
        assertEquals(13, board.goalCount);
        assertEquals(96, board.energy);
    }
    
    // Job 7
    @Test
    public void lastLevelShowsTheFinishAndResetsTheSavedLevel() throws Exception {
        play(25);
        // Solving level 25 leads to state 4 rather than a next level, and the saved level byte
        // goes back to 1. FIVE returns to the menu without changing it.
        oneMoveFromGoal(4, 5);
        press(FOUR);
        for (int i = 0; i < 30; i++) {
            frame();
        }
        assertEquals(4, board.gamestate);
        assertEquals(1, savedRecord()[4]);
        press(FIVE);
        assertEquals(1, board.gamestate);
        assertEquals(1, savedRecord()[4]);
    }
    
    // Job 8
    @Test
    public void outOfEnergyEndsTheGameAndKeepsTheBestScore() throws Exception {
        play(3);
        // With 1 energy, any legal move spends the last of it and enters state 3. Its frame
        // repaints the play area. On the way back to the menu, score 50 at level 3 is saved,
        // because the saved best is 0.
        board.energy = 1;
        board.finalscore = 50;
        layOut(".........",
               ".........",
               ".........",
               ".........",
               "....C....",
               ".........",
               ".........",
               ".........",
               ".........");
        int playArea = colourAt(5, 4);
        press(SIX);
        assertEquals(3, board.gamestate);
        frame();
        assertNotEquals(playArea, colourAt(5, 4));
        press(FIVE);
        assertEquals(1, board.gamestate);
        assertArrayEquals(new byte[] {0, 0, 0, 50, 3, 0}, savedRecord());
    }
    
    // Job 9
    @Test
    public void starEndsTheGame() {
        play(1);
        press(STAR);
        assertEquals(3, board.gamestate);
        // The frame painted after STAR has already handled any pending redraw.
        assertFalse(board.needsRedraw);
    }
    
    // Job 10
    @Test
    public void continueResumesTheSavedLevelAfterARestart() {
        board.hiscoreLevel = 5;
        board.saveHiscore();
        // A fresh canvas reads the level saved above, just as a relaunched game would. It runs
        // through its own two splashes before the menu offers Continue, and level 5 holds 17
        // balls.
        canvas = new GameCanvas(midlet, Display.getDisplay(midlet));
        board = canvas.board;
        try {
            for (int splash = 0; splash < 2; splash++) {
                frame();
                press(FIVE);
            }
            frame();
            assertEquals("Continue", board.menuItem);
            press(FIVE);
            assertEquals(2, board.gamestate);
            assertEquals(5, board.hiscoreLevel);
            assertEquals(17, board.goalCount);
        } finally {
            // Restoring the shared fields lets later tests drive the MIDlet's own canvas again.
            canvas = midlet.canvas;
            board = canvas.board;
        }
    }
    
    // Job 11
    @Test
    public void instructionsShowTheHelpAndBackRestartsTheLoop() throws Exception {
        frame();
        press(SIX);
        // SIX moves from New game to Instructions, and FIVE opens the help form. The loop stays
        // stopped while the form is showing.
        press(FIVE);
        assertTrue(shownText().contains("To toggle the magnet on and off, press '5'."));
        assertNull(canvas.gameThread);
        back();
    }
    
    // Job 12
    @Test
    public void billingShowsTheTextInTheSavedLanguage() throws Exception {
        canvas.commandAction(canvas.billingCommand, canvas);
        frame();
        assertTrue(shownText().startsWith("For billing inquiries"));
        back();
        assertEquals(1, board.gamestate);
        // back restarted the loop, so it is stopped again before the record is rewritten. Saving
        // hiscoreReachedGoal as 1 and then loading it makes the billing text come out in French.
        canvas.stopLoop();
        board.hiscoreReachedGoal = 1;
        board.saveHiscore();
        board.hiscoreReachedGoal = 0;
        board.loadHiscore();
        canvas.commandAction(canvas.billingCommand, canvas);
        frame();
        assertTrue(shownText().startsWith("Pour toute information"));
        back();
    }
    
    // Job 13
    @Test
    public void exitClosesTheMidletFromTheMenuAndTheCommand() throws Exception {
        frame();
        // FOUR wraps from New game back to Exit game.
        press(FOUR);
        assertEquals("Exit game", board.menuItem);
        ForMikeMIDlet closed = midlet;
        press(FIVE);
        assertTrue(eventually(() -> MIDletBridge.getCurrentMIDlet() != closed));
        // Each exit destroys the MIDlet, so start launches it again and refreshes the shared
        // fields for the next step and for later tests.
        start();
        canvas.commandAction(canvas.exitCommand, canvas);
        assertNull(canvas.gameThread);
        assertTrue(eventually(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ForMikeMIDlet)));
        start();
    }
    
    // Job 14
    @Test
    public void pauseStopsTheLoopAndResumeRedrawsInFull() throws Exception {
        play(1);
        // startApp starts the loop that pauseApp must stop. join waits up to a second for the
        // thread to end.
        midlet.startApp();
        Thread loop = canvas.gameThread;
        midlet.pauseApp();
        loop.join(1000);
        assertFalse(loop.isAlive());
        // armed: a repaint still queued at the pause may already have counted it down from 2
        assertTrue(board.flashCounter >= 0);
        midlet.startApp();
        assertTrue(canvas.gameThread.isAlive());
        // After a resume, the running loop counts flashCounter down to -1 and clears needsRedraw.
        assertTrue(eventually(() -> board.flashCounter == -1 && !board.needsRedraw));
        canvas.stopLoop();
        // showNotify on its own requests a full redraw, even with the loop stopped.
        canvas.showNotify();
        assertTrue(board.needsRedraw);
    }
    
    // The rules the jobs rest on
    
    @Test
    public void everyDirectionKeyPushesAndPullsItsWay() {
        // Each entry is a key code followed by its column step and row step.
        int[][] keys = {{TWO, 0, -1}, {EIGHT, 0, 1}, {FOUR, -1, 0}, {SIX, 1, 0},
            {canvas.getKeyCode(Canvas.UP), 0, -1}, {canvas.getKeyCode(Canvas.DOWN), 0, 1},
            {canvas.getKeyCode(Canvas.LEFT), -1, 0}, {canvas.getKeyCode(Canvas.RIGHT), 1, 0}};
        String[] empty = {".........", ".........", ".........", ".........", "....C....", ".........", ".........", ".........", "........."};
        play(1);
        for (int[] key : keys) {
            int dx = key[1], dy = key[2];
            for (int magnet = 0; magnet < 2; magnet++) {
                layOut(empty);
                board.magnetOn = magnet;
                // The factor is 1 with the magnet off and -1 with it on. The ball is placed one
                // cell ahead, to be pushed two cells ahead, or one cell behind, to be pulled into
                // the cursor's former cell (5, 5). For SIX, the ball at (5, 6) ends at (5, 7), or
                // the ball at (5, 4) ends at (5, 5).
                board.cell[5 + dy * (1 - 2 * magnet)][5 + dx * (1 - 2 * magnet)] = 1;
                press(key[0]);
                assertEquals(5 + dx, board.cursorX);
                assertEquals(5 + dy, board.cursorY);
                assertEquals(1, balls());
                assertEquals(1, magnet == 0 ? board.cell[5 + 2 * dy][5 + 2 * dx] : board.cell[5][5]);
            }
        }
    }
    
    @Test
    public void everyLevelIsScrambledEnoughWithItsBallsKept() {
        for (int level = 1; level <= 25; level++) {
            board.startLevel(level);
            assertEquals(board.goalCount, balls());
            // Level n must have at least n + 1 cells off target, capped at 13: level 1 needs 2,
            // and levels 12 to 25 need 13.
            assertTrue("level " + level, offTarget() >= Math.min(level + 1, 13));
            assertEquals(0, board.cell[board.cursorY][board.cursorX]);
        }
    }
    
    @Test
    public void savedRecordComesBackAndAMissingStoreKeepsTheDefaults() {
        board.hiscoreLevel = 9;
        board.hiscoreReachedGoal = 2;
        board.showHiscore = 7;
        // reset deleted the store, so loading falls back to level 1 and goal 0 but leaves the
        // shown score of 7 untouched.
        board.loadHiscore();
        assertEquals(1, board.hiscoreLevel);
        assertEquals(0, board.hiscoreReachedGoal);
        assertEquals(7, board.showHiscore);
        board.showHiscore = 300;
        board.hiscoreLevel = 12;
        board.hiscoreReachedGoal = 2;
        // A save followed by a load must bring all three values back.
        board.saveHiscore();
        board.showHiscore = 0;
        board.loadHiscore();
        assertEquals(300, board.showHiscore);
        assertEquals(12, board.hiscoreLevel);
        assertEquals(2, board.hiscoreReachedGoal);
    }
}
