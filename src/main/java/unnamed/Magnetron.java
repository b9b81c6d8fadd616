/*
 * Runs a block-pushing puzzle for a MIDP phone. A 9x9 board inside a ring of walls must be
 * rearranged to match a target pattern shown beside it, and every move costs one of 96 energy
 * points. The canvas calls the move and select methods on key input and renderFrame on each paint,
 * and gamestate chooses between splash screens, menu, play, the solved-level pause, out-of-energy
 * and finish screens. Input methods only record a request in deltax, deltay and control, or flip
 * flags; renderFrame applies it on the next frame and repaints only the cells it changed. Every
 * image is a slice of one packed resource file, and the best score and next level persist in a
 * record store.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Magnetron
{

    //------------------------------------------------------------------------------
    //-
    //- Variables
    //-
    //------------------------------------------------------------------------------
    
    // Display properties:
    
    public GameCanvas   canvas;
    /**
     * Chooses real RGB colours or a single gray level in setColorOrGray; the constructor sets it
     * once.
     */
    public boolean isColor;
    /**
     * Default anchor for images and glyphs, so the x and y passed in name the top-left corner.
     */
    public int anchor =
        Graphics.TOP | Graphics.LEFT;
    /**
     * Top-centre anchor; backgrounds drawn with it at x = 60 are centred on the 120-px-wide area
     * that the clip resets restore.
     */
    public int anchor_alt =
        Graphics.TOP | Graphics.HCENTER;
    
    // Game properties:
    
    public String HISCORE_NAME    = "magnetrondata";
    
    // Game images:
    
    public Image   img_field;
    public Image   img_energybar;
    public Image   img_font;
    public Image   img_digits;
    public Image   img_player;
    public Image   img_altplayer;
    public Image   img_blocker;
    public Image   img_background;
    public Image   img_overlay;
    
    // Playfield and target pattern:
    
    public int[][] cell  = null;
    /**
     * Both grids are indexed [row][column]. goal holds 1 where the solved board has a block and 0
     * elsewhere; cell holds 0 for empty, 1 for block and 2 for wall.
     */
    public int[][] goal  = null;
    
    /**
     * 0 makes the next menu frame reload its background and saved progress; that frame sets it
     * back to 1.
     */
    public int menuLoaded;
    
    // RMS hiscore cache:
    
    public byte hiscoreLevel        = 1;
    public byte hiscoreReachedGoal  = 0;
    /**
     * Best score, shown in the menu. It is raised when a solved level beats it and is stored as
     * the first four bytes of the record.
     */
    public int  showHiscore         = 0;
    
    // Common control variables:
    
    public int moveCount;
    /**
     * Counts moves across the whole run and is reset only when level 1 starts, while moveCount is
     * reset for each level.
     */
    public int totalMoveCount;
    public int menuTab              = 0;
    /**
     * Screen selector for renderFrame and the input methods: -1 help, -2 billing info, 0 and 88
     * splash screens, 1 menu, 2 play, 3 out of energy, 4 all levels done, 7 level solved and
     * waiting.
     */
    public int gamestate;
    /**
     * Cursor column, the second index into cell. It is drawn at x = cursorX * 6 - 2, so column 1
     * sits at x 4.
     */
    public int cursorX;
    public int cursorY;
    /**
     * fieldMax is the row count and fieldHMax the column count of cell and goal. Both are 11: a
     * 9x9 play area plus the wall ring at index 0 and 10.
     */
    public int fieldMax             = 11;
    public int fieldHMax            = 11;
    /**
     * Number of non-wall cells whose block state differs from goal; 0 means the board is solved.
     */
    public int mismatches;
    /**
     * Shared scratch value: startLevel uses it as a random column and drawNumber as the digit
     * position.
     */
    public int counter;
    public int freeRow;
    public int pickedCell;
    public int freeCell;
    public int spawnx;
    public int spawny;
    /**
     * 1 while the magnet is on. selectMenuItem toggles it during play, and drawCursor then uses
     * img_altplayer.
     */
    public int magnetOn;
    /**
     * Pending move direction, -1, 0 or 1 on each axis. deltax steps columns and deltay steps rows;
     * both are cleared once renderFrame applies the move.
     */
    public int deltax;
    public int deltay;
    /**
     * minx..maxx and miny..maxy bound, in cell indices, the cells a move changed; only that
     * rectangle is repainted and rechecked.
     */
    public int minx;
    public int maxx;
    public int miny;
    public int maxy;
    /**
     * Moves left in the level, starting at 96. Each applied move costs 1, the remainder is added
     * to the score when a level is solved, and drawEnergyBar uses it directly as a pixel offset.
     */
    public int energy;
    public int finalscore;
    public byte menuIndex;
    /**
     * A move method sets this to 1 to ask renderFrame to apply deltax and deltay on the next play
     * frame; renderFrame resets it to 0.
     */
    public int control;
    /**
     * When 1, the next play frame redraws just the cursor or just the energy bar, then clears the
     * flag.
     */
    public int cursorNeedsRedraw;
    public int energyBarNeedsRedraw;
    /**
     * Inputs to drawNumber and drawText. drawNumber divides number down to 0, so it must be set
     * again before every call.
     */
    public int number;
    public int numberX;
    public int numberY;
    public int textX;
    public int textY;
    public String text;
    /**
     * When true, the next frame repaints the whole current screen rather than only the changed
     * parts.
     */
    public boolean needsRedraw      = true;
    /**
     * When given a value of 0 or more, counts down once per play frame and blacks out the canvas
     * on the frame it passes zero.
     */
    public int flashCounter;
    public int goalCount;
    /**
     * Frame countdown for the splash screens and the solved-level pause. The value 30 also marks a
     * splash's first frame, when its image is sliced.
     */
    public int postponeTime         = 30;
    /**
     * Label of the highlighted menu entry, rebuilt on each menu frame from menuIndex.
     */
    public String menuItem;
    
    // Resource file contents:
    
    public byte[] resourceData;

    //------------------------------------------------------------------------------
    //-
    //- Constructor
    //-
    //------------------------------------------------------------------------------

    public Magnetron(boolean isColor, GameCanvas canvas)
    {
        this.isColor = isColor;
        this.canvas  = canvas;
        
        try
        {
            // Resources must be read before any loadImage call, since every image is a slice of
            // resourceData. An exception here leaves the remaining images null.
            loadResources();
            loadImage(0, 146);
            // These images are kept for the whole run. Backgrounds and the overlay are instead
            // sliced on demand by renderFrame as each screen is shown.
            img_field    = loadImage(2712, 221);
            img_energybar  = loadImage(6730, 493);
            img_font  = loadImage(7223, 1093);
            img_digits = loadImage(11561, 242);
            img_player  = loadImage(13401, 489);
            img_altplayer  = loadImage(13890, 193);
            img_blocker = loadImage(18375, 141);
        }
        catch (Exception e) {}
    }

    //------------------------------------------------------------------------------
    //-
    //- Reads hiscore from saved file
    //-
    //------------------------------------------------------------------------------

    public final void loadHiscore()
    {
        // Defaults are set first, so a missing store or record leaves level 1 and flag 0.
        // showHiscore is not reset and keeps its previous value when the read fails.
        hiscoreLevel       = 1;
        hiscoreReachedGoal = 0;
        try
        {
            // false means the store is not created. Before the first saveHiscore this throws, and
            // the catch keeps the defaults.
            RecordStore rs = RecordStore.openRecordStore(HISCORE_NAME, false);
            // Record 1 is the only record, because saveHiscore recreates the store before adding
            // its record.
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            // Record layout: a 4-byte big-endian score, then the level byte, then the flag byte.
            // For a score of 300 the bytes 0, 0, 1, 44 give 256 + 44.
            showHiscore =
                  ((bais.read() & 0xFF) << 24)
                + ((bais.read() & 0xFF) << 16)
                + ((bais.read() & 0xFF) << 8)
                + (bais.read() & 0xFF);
            hiscoreLevel = (byte)bais.read();
            hiscoreReachedGoal = (byte)bais.read();
            bais.close();
        }
        catch (Exception e) {}
    }

    //------------------------------------------------------------------------------
    //-
    //- Writes hiscore to file
    //-
    //------------------------------------------------------------------------------

    public final void saveHiscore()
    {
        try
        {
            // Deleting first leaves the new store with only this record. A fresh store numbers its
            // first record 1, which is the ID loadHiscore reads. The delete fails when no store
            // exists yet, and that failure is ignored.
            RecordStore.deleteRecordStore(HISCORE_NAME);
        }
        catch (Exception e) {}
        try
        {
            RecordStore rs = RecordStore.openRecordStore(HISCORE_NAME, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // write(int) keeps only the low 8 bits, so these four calls emit the score big-endian;
            // 300 gives 0, 0, 1, 44.
            baos.write(showHiscore >> 24);
            baos.write(showHiscore >> 16);
            baos.write(showHiscore >> 8);
            baos.write(showHiscore);
            // The stored level is what Continue will start, so callers set hiscoreLevel before
            // saving.
            baos.write(hiscoreLevel);
            baos.write(hiscoreReachedGoal);
            baos.close();
            byte[] data = baos.toByteArray();
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        }
        catch (Exception e) {}
    }

    //------------------------------------------------------------------------------
    //-
    //- Generates a new puzzle
    //-
    //------------------------------------------------------------------------------

    public final void startLevel(int whichLevel)
    {
        // The level number lives in hiscoreLevel, so a later saveHiscore stores it. whichLevel
        // must be 1 to 25: any other value leaves rows 1 to 9 of arr null, and the grid loop below
        // throws.
        hiscoreLevel = (byte)whichLevel;
        moveCount        = 0;
        mismatches       = 1;
        magnetOn         = 0;
        deltay           = 0;
        deltax           = 0;
        // Matches the energy bar's 96-pixel span used by drawEnergyBar.
        energy           = 96;
        
        String[] arr = new String[fieldMax];
        // Only level 1 clears the run totals, so score and total moves carry over into later
        // levels.
        if (hiscoreLevel == 1)
        {
            totalMoveCount   = 0;
            finalscore       = 0;
            // Each row is 11 characters: '*' is a wall, '#' a block that is also part of the
            // target, '.' an empty cell. Each layout starts out already solved, and the scramble
            // below disorders it.
            arr[1] = "*.........*";
            arr[2] = "*.........*";
            arr[3] = "*.........*";
            arr[4] = "*...###...*";
            arr[5] = "*...###...*";
            arr[6] = "*...###...*";
            arr[7] = "*.........*";
            arr[8] = "*.........*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 2)
        {
            arr[1] = "*.........*";
            arr[2] = "*.........*";
            arr[3] = "*....#....*";
            arr[4] = "*...###...*";
            arr[5] = "*..#####..*";
            arr[6] = "*...###...*";
            arr[7] = "*....#....*";
            arr[8] = "*.........*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 3)
        {
            arr[1] = "*.........*";
            arr[2] = "*.*.....*.*";
            arr[3] = "*.........*";
            arr[4] = "*.........*";
            arr[5] = "*#########*";
            arr[6] = "*.........*";
            arr[7] = "*.........*";
            arr[8] = "*.*.....*.*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 5)
        {
            arr[1] = "**...#...**";
            arr[2] = "*....#....*";
            arr[3] = "*....#....*";
            arr[4] = "*....#....*";
            arr[5] = "*#########*";
            arr[6] = "*....#....*";
            arr[7] = "*....#....*";
            arr[8] = "*....#....*";
            arr[9] = "**...#...**";
        }
        else if (hiscoreLevel == 4)
        {
            arr[1] = "*#.......#*";
            arr[2] = "*.#.....#.*";
            arr[3] = "*..#...#..*";
            arr[4] = "*...#.#...*";
            arr[5] = "*....#....*";
            arr[6] = "*...#.#...*";
            arr[7] = "*..#...#..*";
            arr[8] = "*.#.....#.*";
            arr[9] = "*#.......#*";
        }
        else if (hiscoreLevel == 6)
        {
            arr[1] = "*.........*";
            arr[2] = "*.....**..*";
            arr[3] = "*...#.....*";
            arr[4] = "*..######.*";
            arr[5] = "*.######..*";
            arr[6] = "*..######.*";
            arr[7] = "*...#.....*";
            arr[8] = "*.....**..*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 7)
        {
            arr[1] = "*.........*";
            arr[2] = "*.........*";
            arr[3] = "*.##...##.*";
            arr[4] = "*..##.##..*";
            arr[5] = "*...###...*";
            arr[6] = "*..##.##..*";
            arr[7] = "*.##...##.*";
            arr[8] = "*.........*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 8)
        {
            arr[1] = "*####.####*";
            arr[2] = "*###...###*";
            arr[3] = "*##.....##*";
            arr[4] = "*#.......#*";
            arr[5] = "*....*....*";
            arr[6] = "*#.......#*";
            arr[7] = "*##.....##*";
            arr[8] = "*###...###*";
            arr[9] = "*####.####*";
        }
        else if (hiscoreLevel == 9)
        {
            arr[1] = "*..#####..*";
            arr[2] = "*..#...#..*";
            arr[3] = "*..#...#..*";
            arr[4] = "*..#...#..*";
            arr[5] = "*.#.....#.*";
            arr[6] = "*#..***..#*";
            arr[7] = "*#.......#*";
            arr[8] = "*#########*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 10)
        {
            arr[1] = "*..#...#..*";
            arr[2] = "*..#...#..*";
            arr[3] = "*###...###*";
            arr[4] = "*...*.*...*";
            arr[5] = "*.........*";
            arr[6] = "*...*.*...*";
            arr[7] = "*###...###*";
            arr[8] = "*..#...#..*";
            arr[9] = "*..#...#..*";
        }
        else if (hiscoreLevel == 11)
        {
            arr[1] = "*.........*";
            arr[2] = "*.........*";
            arr[3] = "*..*###*..*";
            arr[4] = "*..#.###..*";
            arr[5] = "*..#####..*";
            arr[6] = "*..#####..*";
            arr[7] = "*..*###*..*";
            arr[8] = "*.........*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 12)
        {
            arr[1] = "*..#...#..*";
            arr[2] = "*..#...#..*";
            arr[3] = "*..#...#..*";
            arr[4] = "*...#.#...*";
            arr[5] = "*....#....*";
            arr[6] = "*...#.#...*";
            arr[7] = "*..#...#..*";
            arr[8] = "*..#...#..*";
            arr[9] = "*..#...#..*";
        }
        else if (hiscoreLevel == 13)
        {
            arr[1] = "*.........*";
            arr[2] = "*...#.#...*";
            arr[3] = "*...#.#...*";
            arr[4] = "*####.####*";
            arr[5] = "*.........*";
            arr[6] = "*####.####*";
            arr[7] = "*...#.#...*";
            arr[8] = "*...#.#...*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 14)
        {
            arr[1] = "*.........*";
            arr[2] = "*..#####..*";
            arr[3] = "*.#.....#.*";
            arr[4] = "*.#.....#.*";
            arr[5] = "*.#..#..#.*";
            arr[6] = "*.#.....#.*";
            arr[7] = "*.#.....#.*";
            arr[8] = "*..#####..*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 15)
        {
            arr[1] = "*....#....*";
            arr[2] = "*....#....*";
            arr[3] = "*.#######.*";
            arr[4] = "*....#....*";
            arr[5] = "*....#....*";
            arr[6] = "*...#.#...*";
            arr[7] = "*..#...#..*";
            arr[8] = "*.#.....#.*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 16)
        {
            arr[1] = "*.........*";
            arr[2] = "*.*.....*.*";
            arr[3] = "*....#....*";
            arr[4] = "*...#.#...*";
            arr[5] = "*..#.#.#..*";
            arr[6] = "*...#.#...*";
            arr[7] = "*....#....*";
            arr[8] = "*.*.....*.*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 17)
        {
            arr[1] = "*.........*";
            arr[2] = "*...#.#...*";
            arr[3] = "*...#.#...*";
            arr[4] = "*.#######.*";
            arr[5] = "*...#.#...*";
            arr[6] = "*.#######.*";
            arr[7] = "*...#.#...*";
            arr[8] = "*...#.#...*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 18)
        {
            arr[1] = "*#.......#*";
            arr[2] = "*.#.....#.*";
            arr[3] = "*..#...#..*";
            arr[4] = "*...###...*";
            arr[5] = "*#########*";
            arr[6] = "*...###...*";
            arr[7] = "*..#...#..*";
            arr[8] = "*.#.....#.*";
            arr[9] = "*#.......#*";
        }
        else if (hiscoreLevel == 19)
        {
            arr[1] = "*...###...*";
            arr[2] = "*...###...*";
            arr[3] = "*...###...*";
            arr[4] = "*###...###*";
            arr[5] = "*###...###*";
            arr[6] = "*###...###*";
            arr[7] = "*...###...*";
            arr[8] = "*...###...*";
            arr[9] = "*...###...*";
        }
        else if (hiscoreLevel == 20)
        {
            arr[1] = "*.........*";
            arr[2] = "*.###.....*";
            arr[3] = "*.#.#..#..*";
            arr[4] = "*.###.....*";
            arr[5] = "*.........*";
            arr[6] = "*.....###.*";
            arr[7] = "*..#..#.#.*";
            arr[8] = "*.....###.*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 21)
        {
            arr[1] = "*.........*";
            arr[2] = "*.#..#..#.*";
            arr[3] = "*...#..#..*";
            arr[4] = "*..#..#...*";
            arr[5] = "*.#..#..#.*";
            arr[6] = "*...#..#..*";
            arr[7] = "*..#..#...*";
            arr[8] = "*.#..#..#.*";
            arr[9] = "*.........*";
        }
        else if (hiscoreLevel == 22)
        {
            arr[1] = "*#.......#*";
            arr[2] = "*....#....*";
            arr[3] = "*...###...*";
            arr[4] = "*..#...#..*";
            arr[5] = "*.##...##.*";
            arr[6] = "*..#...#..*";
            arr[7] = "*...###...*";
            arr[8] = "*....#....*";
            arr[9] = "*#.......#*";
        }
        else if (hiscoreLevel == 23)
        {
            arr[1] = "*....#....*";
            arr[2] = "*.#.#.#.#.*";
            arr[3] = "*...#.#...*";
            arr[4] = "*.##...##.*";
            arr[5] = "*#.......#*";
            arr[6] = "*.##..###.*";
            arr[7] = "*...#.#...*";
            arr[8] = "*.#.#.#.#.*";
            arr[9] = "*....#....*";
        }
        else if (hiscoreLevel == 24)
        {
            arr[1] = "*#########*";
            arr[2] = "*#.......#*";
            arr[3] = "*#.......#*";
            arr[4] = "*#..###..#*";
            arr[5] = "*#..###..#*";
            arr[6] = "*#..###..#*";
            arr[7] = "*#.......#*";
            arr[8] = "*#.......#*";
            arr[9] = "*#########*";
        }
        else if (hiscoreLevel == 25)
        {
            arr[1] = "*#########*";
            arr[2] = "*#########*";
            arr[3] = "*#..###..#*";
            arr[4] = "*....#....*";
            arr[5] = "*.##...##.*";
            arr[6] = "*....#....*";
            arr[7] = "*#..###..#*";
            arr[8] = "*#########*";
            arr[9] = "*#########*";
        }
        // The wall border around the 9x9 play area keeps every neighbour lookup at cursorX±1 and
        // cursorY±1 inside the arrays.
        arr[0] = "***********";
        arr[10] = "***********";
        cell  = new int[fieldMax][fieldHMax];
        goal  = new int[fieldMax][fieldHMax];
        goalCount = 0;
        // Converts the characters to codes in place: after the raw char is stored, the branches
        // overwrite it with 0, 1 or 2 and set goal to match. goalCount ends as the number of '#'
        // characters.
        for (int i = 0; i < fieldMax; i++)
        {
            for (int j = 0; j < fieldHMax; j++)
            {
                cell[i][j] = arr[i].charAt(j);
                if (cell[i][j] == '.')
                {
                    cell[i][j] = 0;
                    goal[i][j] = 0;
                }
                else if (cell[i][j] == '#')
                {
                    cell[i][j] = 1;
                    goal[i][j] = 1;
                    ++goalCount;
                }
                else if (cell[i][j] == '*')
                {
                    cell[i][j] = 2;
                    goal[i][j] = 0;
                }
            }
        }
        // Scramble until enough cells differ from the target pattern
        int minChanges = hiscoreLevel + 1;
        if (minChanges > 13) minChanges = 13;
        // Each pass moves one random interior block to a random empty interior cell, so the block
        // count never changes. Misplaced blocks therefore equal unfilled goal cells, and
        // mismatches is always even. The first pass always yields 2, which already ends level 1,
        // and a threshold of 13 needs 14 in practice.
        while (true)
        {
            do
            {
                spawnx = Rng.nextInt(9) + 1;
                spawny = Rng.nextInt(9) + 1;
                pickedCell = cell[spawny][spawnx];
            }
            while (pickedCell != 1);
            do
            {
                counter = Rng.nextInt(9) + 1;
                freeRow = Rng.nextInt(9) + 1;
                freeCell = cell[freeRow][counter];
            }
            while (freeCell != 0);
            cell[freeRow][counter] = 1;
            cell[spawny][spawnx] = 0;
            mismatches = 0;
            for (int i = 1; i < fieldMax - 1; i++)
            {
                for (int j = 1; j < fieldHMax - 1; j++)
                {
                    if (cell[i][j] > 1 || cell[i][j] == goal[i][j]) continue;
                    ++mismatches;
                }
            }
            if (mismatches >= minChanges)
            {
                break;
            }
        }
        int i = 0;
        for (int j = 0; j < fieldMax; j++)
        {
            for (int k = 0; k < fieldHMax; k++)
            {
                if (cell[j][k] != 1) continue;
                ++i;
            }
        }
        while (i != goalCount)
        {
            spawnx = Rng.nextInt(9) + 1;
            spawny = Rng.nextInt(9) + 1;
            pickedCell = cell[spawny][spawnx];
            if (pickedCell != 1) continue;
            cell[spawny][spawnx] = 0;
            --i;
        }
        // The cursor starts on a random empty cell. cursorX is the column index and cursorY the row
        // index.
        do
        {
            cursorX = spawnx = Rng.nextInt(9) + 1;
            cursorY = spawny = Rng.nextInt(9) + 1;
            pickedCell = cell[spawny][spawnx];
        }
        while (pickedCell != 0);
        
        // These flags make the next play frame draw the full board, the cursor and the bar.
        energyBarNeedsRedraw = 1;
        cursorNeedsRedraw = 1;
        needsRedraw     = true;
    }

    //------------------------------------------------------------------------------
    //-
    //- Draws a number
    //-
    //------------------------------------------------------------------------------

    public final void drawNumber(Graphics g)
    {
        // counter is the digit position counted from the right, 0 for the units digit.
        counter = 0;
        do
        {
            // Digits are drawn right to left, each 7x9 px, starting at numberX. The clip window
            // shows only the wanted glyph from the digit strip; for 42 the '2' goes at numberX and
            // the '4' at numberX-7. A value of 0 still draws one digit, because the loop body runs
            // before the test.
            g.setClip(numberX - counter * 7, numberY, 7, 9);
            // The strip holds the glyphs 0 to 9 at 7-px steps, so shifting it left by digit * 7
            // past the clip start puts that glyph in the window. For the '4' of 42, the strip
            // starts at numberX - 35, which is 28 px before the clip at numberX - 7.
            g.drawImage(img_digits, 
                numberX - ((number % 10) + counter) * 7, 
                numberY, anchor);
            // number is consumed here and is 0 when the method returns.
            number /= 10;
            ++counter;
        }
        while (number > 0);
        // Restores the full 120x96 clip that the rest of the drawing uses.
        g.setClip(0, 0, 120, 96);
    }

    //------------------------------------------------------------------------------
    //-
    //- Writes a string
    //-
    //------------------------------------------------------------------------------

    public final void drawText(Graphics g)
    {
        for (int i = 0; i < text.length(); i++)
        {
            // Only lowercase a to z map to glyphs: 'a' is 0 and 'e' is 4. Glyphs sit 7 px apart in
            // img_font, but characters advance only 6 px, so each 7x7 clip overlaps the next by
            // one column, which the next character paints over. For 'e' at position 0, the strip
            // is drawn 28 px left of textX.
            int glyph = text.charAt(i) - 'a';
            g.setClip(textX + i * 6, textY, 7, 7);
            g.drawImage(img_font,       
                textX + i * 6 - glyph * 7, textY, anchor); 
        }
        g.setClip(0, 0, 120, 96);
    }

    //------------------------------------------------------------------------------
    //-
    //- Renders the current animation
    //-
    //------------------------------------------------------------------------------

    public final void renderFrame(Graphics g)
    {

        //////////////////
        // SCREENS DRAWN BY THE CANVAS
        //////////////////
        
        if (gamestate == -1)
        {
            // The help and billing states are handed to the canvas. They are tested separately,
            // before the else-if chain below, which has no branch for negative states.
            canvas.showHelp();
        }
        if (gamestate == -2)
        {
            canvas.showBillingInfo();
        }

        //////////////////
        // FIRST SPLASH SCREEN
        //////////////////
        
        if (gamestate == 0)
        {
            // 30 marks the first frame, so the splash image is sliced only once. Frames 1 to 29
            // then draw, and the 30th switches to the second splash without drawing. After
            // selectMenuItem sets postponeTime to 0, the next frame decrements it to -1 and
            // switches straight away.
            if (postponeTime == 30)
            {
                img_background = loadImage(11001, 560); 
            }

            --postponeTime;
            
            if (postponeTime <= 0)
            {
                gamestate = 88;
                postponeTime = 30;
            }
            else
            {
                // The canvas flag is set on every splash frame and cleared on every menu frame.
                canvas.clearPending = 1;
                g.drawImage(img_background, 60, 0, anchor_alt);
            }
        }

        //////////////////
        // SECOND SPLASH SCREEN
        //////////////////
        
        else if (gamestate == 88)
        {
            if (postponeTime == 30)
            {
                img_background = loadImage(11803, 1598);
            }

            --postponeTime;
            
            if (postponeTime <= 0)
            {
                gamestate = 1;
                postponeTime = 30;
                menuIndex = 0;
                menuTab       = 0;
            }
            else
            {
                // Held at these values for the whole second splash, so the menu's first frame
                // reloads its assets and saved progress.
                menuIndex = 0;
                menuTab       = 0;
                menuLoaded   = 0;
                canvas.clearPending = 1;
                g.drawImage(img_background, 60, 48,
                    Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        //////////////////
        // MAIN MENU SCREEN
        //////////////////
        
        else if (gamestate == 1)
        {
            // menuLoaded == 0 means the menu is entered fresh. The background and the saved
            // progress are reloaded once, and Continue is preselected when a level above 1 was
            // saved.
            if (menuLoaded == 0)
            {
                img_background = loadImage(14083, 4292);
                menuLoaded = 1;
                loadHiscore();
                if (hiscoreLevel > 1)
                {
                    menuIndex = 1;
                }
                else
                {
                    menuIndex = 0;
                }
            }
            // The menu redraws fully on every frame, unlike play, so menuIndex changes appear
            // without any redraw flag.
            canvas.clearPending = 0;
            g.setClip(0, 0, 120, 96);
            g.drawImage(img_background, 60, 0, anchor_alt);
            switch (menuTab)
            {
                case 0:
                    // menuIndex is wrapped here, not in the move methods. moveUp from 0 leaves -1
                    // until this frame turns it into 4, and moveDown from 4 leaves 5, which
                    // becomes 0. A selectMenuItem call in between, with -1 or 5, matches no case.
                    if (menuIndex < 0) menuIndex = 4;
                    else if (menuIndex > 4) menuIndex = 0;
                    switch (menuIndex)
                    {
                        case 0:
                            menuItem = "New game";
                            break;
                        case 1:
                            menuItem = "Continue";
                            break;
                        case 2:
                            menuItem = "Instructions";
                            break;
                        case 3:
                            menuItem = "Hiscore: " + String.valueOf(showHiscore);
                            break;
                        case 4:
                            menuItem = "Exit game";
                            break;
                    }
                    break;
            }
            // The entry is drawn with a shadow, centred on x 60 and vertically centred on y 87.
            drawShadowedString(g, 
                "<< " + menuItem + " >>",
                60, 87, anchor_alt);
        }

        //////////////////
        // OUT OF ENERGY SCREEN
        //////////////////
        
        else if (gamestate == 3)
        {
            // Drawn once on entry to this state, because the move that ends the game sets
            // needsRedraw. Later frames leave the screen as it is until requestRedraw.
            if (needsRedraw)
            {
                needsRedraw = false;
                img_background = loadImage(8316, 2685);
                g.drawImage(img_background, 60, 0, anchor_alt);
                drawSummary(g);
            }
        }

        //////////////////
        // ALL LEVELS COMPLETED SCREEN
        //////////////////
        
        else if (gamestate == 4)
        {
            // No redraw flag is checked here, so both images are sliced and drawn again on every
            // frame this state lasts.
            img_background = loadImage(4390, 2340);
            img_overlay = loadImage(2933, 1457);
            g.drawImage(img_background, 0, 0, anchor);
            g.drawImage(img_overlay, 0, 64, anchor);
        }

        //////////////////
        // MAIN GAME
        //////////////////
        
        else if (gamestate == 2)
        {
            // Post-decrement: at 0 the test passes and the counter drops to -1, so the flash fires
            // once and the outer test stays false afterwards.
            if (flashCounter > -1)
            {
                if (flashCounter-- == 0)
                {
                    g.setColor(0);
                    // Subtraction binds tighter than >>, so the top edge is -((canvasHeight - 96)
                    // / 2), for example -16 on a 128-px canvas, and the rectangle spans the full
                    // canvas size from there. The full redraw below follows in this same call.
                    g.fillRect(0, -(canvas.canvasHeight - 96 >> 1),
                        canvas.canvasWidth, canvas.canvasHeight);
                    needsRedraw = true;
                }
            }

            if (needsRedraw)
            {
                needsRedraw = false;

                // Full redraw: background, labels, goal preview, board, cursor and energy bar.
                img_background = loadImage(146, 2566);
                g.drawImage(
                    img_background, 0, 0, anchor);
                
                text = "energy";
                // Centres the text on x 34 with a 6-px advance; "energy" is 36 px wide, so textX
                // is 16.
                textX = 34 - text.length() * 6 / 2;
                textY = 73;
                drawText(g);
                
                text = "level";
                number = hiscoreLevel;
                // Centres the label and the number together on x 85. For level 12, (30 + 12) / 2 =
                // 21, so textX is 64 and numberX is 64 + 30 + 12 = 106, where drawNumber puts the
                // units glyph, with the tens 7 px to its left.
                textX = 85 
                    - (text.length() * 6
                        + Integer.toString(number).length() * 6) / 2;
                textY = 73;
                numberY = 72;
                drawText(g);
                numberX = textX + text.length() * 6
                    + Integer.toString(number).length() * 6;
                drawNumber(g);
                
                // Covers only the 9x9 interior; the wall ring is never drawn. The goal preview
                // sits 58 px right of the board on the same 6-px rows and shows only goal blocks.
                // Empty board cells draw nothing over the background.
                for (int i = 1; i < 10; i++)
                {
                    for (int j = 1; j < 10; j++)
                    {
                        int goalX = j * 6 + 56;
                        int goalY = i * 6 + 7;

                        int cellX = j * 6 - 2;
                        int cellY = i * 6 + 7;

                        if (goal[i][j] == 1)
                        {
                            g.drawImage(img_field,
                                goalX, goalY, anchor);
                        }
                        switch (cell[i][j])
                        {
                            case 1:
                                g.drawImage(img_field, cellX, cellY, anchor);
                                break;
                            case 2:
                                g.drawImage(img_blocker, cellX, cellY, anchor);
                                break;
                        }
                    }
                }
                drawCursor(g);
                drawEnergyBar(g);
            }

            //////////////////
            // the Player has made a Move
            //////////////////
            if (control == 1)
            {
                // The old position decides below whether the move was blocked. The dirty rectangle
                // starts as the cursor's own cell, so the old cursor image is always painted over.
                int oldX = cursorX;
                int oldY = cursorY;
                minx = cursorX;
                maxx = cursorX;
                miny = cursorY;
                maxy = cursorY;
                // Push: when the cell ahead holds a block, the run of blocks ahead is scanned for
                // the first empty cell. That cell gets a block and the neighbour is cleared, which
                // shifts the run one step; a wall ends the scan with no change. Example: cursor in
                // column 3, deltax 1, blocks in 4 and 5, column 6 empty. Step 3 reaches 6, column
                // 6 becomes 1, column 4 becomes 0, maxx becomes 6, and the cursor then steps into
                // 4.
                if (cell[cursorY + deltay][cursorX + deltax] == 1)
                {
                    if (deltax != 0 || deltay != 0)
                    {
                        // limit is the number of cells to the border in the chosen direction.
                        // fieldHMax - cursorX covers deltax == 1, and the walls stop the scan first
                        // anyway.
                        int limit = fieldHMax - cursorX;
                        if (deltax == -1)
                        {
                            limit = cursorX + 1;
                        }
                        else if (deltay == 1)
                        {
                            limit = fieldMax - cursorY;
                        }
                        else if (deltay == -1)
                        {
                            limit = cursorY + 1;
                        }
                        for (int step = 1; step < limit; step++)
                        {
                            if (cell[cursorY + step * deltay][cursorX + step * deltax] == 0)
                            {
                                cell[cursorY + step * deltay][cursorX + step * deltax] = 1;
                                cell[cursorY + deltay][cursorX + deltax] = 0;
                                if (deltax == 1)
                                {
                                    maxx += step;
                                }
                                else if (deltax == -1)
                                {
                                    minx -= step;
                                }
                                else
                                if (deltay == 1)
                                {
                                    maxy += step;
                                }
                                else if (deltay == -1)
                                {
                                    miny -= step;
                                }
                                // 99 exceeds every limit, so this ends the loop.
                                step = 99;
                            }
                            else
                            if (cell[cursorY + step * deltay][cursorX + step * deltax] != 1)
                            {
                                step = 99;
                            }
                        }
                    }
                }
                // With the magnet on, moving away from a block pulls the whole run behind the
                // cursor one step along. The far end of the run becomes empty and the cursor's
                // cell gets a block; the cursor then steps into the free cell ahead.
                if (magnetOn == 1 
                        && cell[cursorY + deltay][cursorX + deltax] == 0
                        && cell[cursorY - deltay][cursorX - deltax] == 1)
                {
                    // Runs after the push, so a push that emptied the cell ahead can be followed
                    // by a pull in the same move.
                    if (deltax != 0 || deltay != 0)
                    {
                        // The limits mirror those of the push because this scan runs backwards,
                        // against the move direction.
                        int limit = fieldHMax - cursorX;
                        if (deltax == 1)
                        {
                            limit = cursorX + 1;
                        }
                        else if (deltay == -1)
                        {
                            limit = fieldMax - cursorY;
                        }
                        else if (deltay == 1)
                        {
                            limit = cursorY + 1;
                        }
                        // Example: cursor in column 5, deltax 1, blocks in 4 and 3, column 2
                        // empty. Step 3 finds column 2, column 3 (step - 1 back) is cleared,
                        // column 5 becomes 1 and minx becomes 2. The cursor then moves to 6,
                        // leaving blocks in 4 and 5. A wall ends the run the same way an empty
                        // cell does.
                        for (int step = 1; step < limit; step++)
                        {
                            if (cell[cursorY - step * deltay][cursorX - step * deltax] != 1)
                            {
                                cell[cursorY - (step - 1) * deltay]
                                        [cursorX - (step - 1) * deltax] = 0;
                                cell[cursorY][cursorX] = 1;
                                if (deltax == 1)
                                {
                                    minx -= step;
                                }
                                else if (deltax == -1)
                                {
                                    maxx += step;
                                }
                                else if (deltay == 1)
                                {
                                    miny -= step;
                                }
                                else if (deltay == -1)
                                {
                                    maxy += step;
                                }
                                step = 99;
                            }
                        }
                    }
                }
                // The cursor enters only an empty cell, so a blocked push or a wall leaves it in
                // place, and the move counters grow only on real steps.
                if (cell[cursorY + deltay][cursorX + deltax] == 0)
                {
                    cursorX += deltax;
                    cursorY += deltay;
                    moveCount++;
                    totalMoveCount++;
                }
                // Vibrates briefly when a direction was given but the cursor stayed put; the move
                // still costs energy below.
                if ((deltax != 0 || deltay != 0) && cursorX == oldX & cursorY == oldY)
                {
                    DeviceControl.startVibra(50, 100);
                }
                mismatches = 0;
                deltay = 0;
                deltax = 0;
                // Every applied request costs 1 energy, whether the cursor moved or not. Requests
                // that the move methods reject at the board edge never reach this point.
                energy--;
                // Clamping keeps the repaint and recheck inside the interior. A pull that stopped
                // on a wall widens the rectangle onto the ring, for example minx = 0.
                if (minx < 1) minx = 1;
                if (miny < 1) miny = 1;
                if (maxx > 9) maxx = 9;
                if (maxy > 9) maxy = 9;
                // Repaints the changed cells, filling empty ones black, which also erases the old
                // cursor, and counts mismatches inside that area only.
                for (int i1 = miny; i1 <= maxy; i1++)
                {
                    for (int j1 = minx; j1 <= maxx; j1++)
                    {
                        int cellValue = cell[i1][j1];
                        int goalValue = goal[i1][j1];
                        if (cellValue <= 1 && cellValue != goalValue)
                        {
                            ++mismatches;
                        }
                        int cellX = j1 * 6 - 2;
                        int cellY = i1 * 6 + 7;
                        switch (cellValue)
                        {
                            case 0:
                                setColorOrGray(g, 0, 0, 0);
                                g.fillRect(cellX, cellY, 6, 6);
                                break;
                            case 1:
                                g.drawImage(img_field, cellX, cellY, anchor);
                                break;
                            case 2:
                                g.drawImage(img_blocker, cellX, cellY, anchor);
                                break;
                        }
                    }
                }

                // A clean rectangle does not prove the whole board is solved, so only then is the
                // whole interior rescanned; setting k and l to 99 stops at the first mismatch.
                if (mismatches == 0)
                {
                    for (int k = 1; k < 10; k++)
                    {
                        for (int l = 1; l < 10; l++)
                        {
                            int cellValue = cell[k][l];
                            int goalValue = goal[k][l];
                            if (cellValue <= 1 && cellValue != goalValue)
                            {
                                ++mismatches;
                                l = 99;
                                k = 99;
                            }
                        }
                    }
                }

                //
                // PUZZLE SOLVED?
                //
                if (mismatches == 0)
                {
                    // The gamestate 7 block below runs in this same call, so the pause's first
                    // decrement happens right away.
                    postponeTime = 30;
                    gamestate = 7;
                }
                else 
                {
                    if (energy <= 0)
                    {
                        // no more moves
                        gamestate = 3;
                        needsRedraw     = true;
                    }
                    drawCursor(g);
                    drawEnergyBar(g);
                }
                // Consumes the request; another move needs another call to a move method.
                control = 0;
            }
            
            //////////////////
            // just redraw cursor
            //////////////////

            if (cursorNeedsRedraw == 1)
            {
                cursorNeedsRedraw = 0;
                drawCursor(g);
            }
            if (energyBarNeedsRedraw == 1)
            {
                energyBarNeedsRedraw = 0;
                drawEnergyBar(g);
            }
        }

        //////////////////
        // Finished a Puzzle (game level, but not entire game)
        //////////////////
        
        if (gamestate == 7)
        {
            // Counts 30 calls down from the solve, then scores. The energy left is the level's
            // score, so a level solved with 40 energy left adds 40.
            --postponeTime;
            if (postponeTime == 0)
            {
                postponeTime = 30;
                finalscore += energy;

                if (finalscore > showHiscore)
                    showHiscore = finalscore;

                // if more Levels remain...PROCEED
                if (hiscoreLevel != 25)
                {
                    gamestate = 2;
                    // Saved after the increment, so the stored level is the next one and Continue
                    // resumes there, with showHiscore as the best score.
                    hiscoreLevel++;
                    saveHiscore();
                    startLevel(hiscoreLevel);
                    return;
                }
                // Final Level is completed:
                // display finish screen
                else
                {
                    gamestate = 4;
                    needsRedraw     = true;
                    // Level 1 is saved so that Continue starts over, while the in-memory level
                    // stays 25 until the finish screen is left.
                    byte currentLevel = hiscoreLevel;
                    hiscoreLevel = 1;
                    saveHiscore();
                    hiscoreLevel = currentLevel;
                }
            }
        }
    }

    //------------------------------------------------------------------------------
    //-
    //- Displays a nice level summary
    //-
    //------------------------------------------------------------------------------

    public final void drawSummary(Graphics g)
    {
        // Labels start at x 26, and each number is right-aligned with its units glyph at x 90, one
        // row per label. number is consumed by each drawNumber call, so it is set again before the
        // second.
        text = "score";
        textX = 26;
        textY = 77;
        drawText(g);
        text = "level";
        textY = 86;
        drawText(g);
        number = finalscore;
        numberX = 90;
        numberY = 76;
        drawNumber(g);
        number = hiscoreLevel;
        numberX = 90;
        numberY = 85;
        drawNumber(g);
    }

    //------------------------------------------------------------------------------
    //-
    //- Draws the cursor
    //-
    //------------------------------------------------------------------------------

    public final void drawCursor(Graphics g)
    {
        // Uses the same cell-to-pixel mapping as the board, so the image covers one 6x6 cell. It
        // is drawn over the cell without clearing it first.
        if (magnetOn == 0)
             g.drawImage(img_player,    cursorX * 6 - 2, cursorY * 6 + 7, anchor);
        else g.drawImage(img_altplayer, cursorX * 6 - 2, cursorY * 6 + 7, anchor);
    }

    //------------------------------------------------------------------------------
    //-
    //- Draws the energy bar
    //-
    //------------------------------------------------------------------------------

    public final void drawEnergyBar(Graphics g)
    {
        // energy is both the bar length and a pixel offset. The black fill covers x from 15 +
        // energy up to 111, and the bar image is then drawn at 12 + energy. At 96 the fill is 0 px
        // wide and the image sits at 108; at 50 the fill spans 65 to 111 and the image starts at
        // 62.
        setColorOrGray(g, 0, 0, 0);
        g.fillRect(15 + energy, 84, 96 - energy, 8);
        g.drawImage(img_energybar, 12 + energy, 84, anchor);
    }

    //------------------------------------------------------------------------------
    //-
    //- Take note to redraw playfield
    //-
    //------------------------------------------------------------------------------

    public final void requestRedraw()
    {
        // paintcycle necessary
        if (gamestate > 1)
        {
            // The splash and menu states repaint every frame anyway, so only later states need the
            // flag.
            needsRedraw = true;
        }
    }

    //------------------------------------------------------------------------------
    //-
    //- Back to main menu
    //-
    //------------------------------------------------------------------------------

    public final void returnToMenu()
    {
        postponeTime = 30;
        // The best score is saved only when beaten. menuLoaded = 0 makes the menu reload its assets
        // and the saved level on entry.
        if (finalscore > showHiscore)
        {
            showHiscore = finalscore;
            saveHiscore();
        }
        // Cleared so that a later Continue, which does not reset the score above level 1, starts
        // from 0.
        finalscore = 0;
        menuLoaded   = 0;
        gamestate   = 1;
    }

    //------------------------------------------------------------------------------
    //-
    //- Perform action on menu selection
    //-
    //------------------------------------------------------------------------------

    public final void selectMenuItem()
    {
        if (gamestate == 2)
        {
            // During play the select key only toggles the magnet; the cursor flag redraws the
            // cursor with the other image.
            if (magnetOn == 0)
            {
                magnetOn = 1;
            }
            else
            {
                magnetOn = 0;
            }
            cursorNeedsRedraw = 1;
        }
        else if (gamestate == 0 || gamestate == 88)
        {
            // Ends the splash on the next frame, through the countdown in renderFrame.
            postponeTime = 0;
        }
        else if (gamestate == 1)
        {
            switch (menuTab)
            {
                case 0:
                    // Index 3, the hiscore line, and out-of-range values have no case and do
                    // nothing.
                    switch (menuIndex)
                    {
                        case 0:
                            finalscore = 0;
                            hiscoreLevel   = 1;
                            gamestate = 2;
                            startLevel(1);
                            menuIndex = 0;
                            break;
                        case 1:
                            gamestate = 2;
                            // Starts the level read by loadHiscore when the menu was entered.
                            // moveUp and moveDown skip this entry while that level is 1.
                            startLevel(hiscoreLevel);
                            menuIndex = 0;
                            break;
                        case 2:
                            canvas.showHelp();
                            menuIndex = 0;
                            break;
                        case 4:
                            canvas.midlet.quit();
                            break;
                    }
                    break;
            }
        }
        else if (gamestate == 3)
        {
            img_overlay = null;
            returnToMenu();
        }
        else if (gamestate == 4)
        {
            // Saves level 1 after returnToMenu, so the stored progress restarts while the best
            // score is kept.
            img_overlay = null;
            returnToMenu();
            hiscoreLevel = 1;
            saveHiscore();
        }

    }

    //------------------------------------------------------------------------------
    //-
    //- Manage main direction signal to UP
    //-
    //------------------------------------------------------------------------------

    public final void moveUp()
    {
        // During play this requests a step to the previous column (deltax = -1), which is drawn to
        // the left. At column 1 the request is dropped and costs no energy.
        if (gamestate == 2 && cursorX > 1)
        {
            deltax = -1;
            control = 1;
        }
        else if (gamestate == 1)
        {
            // In the menu, index 1 (Continue) is skipped while no level above 1 is saved, landing
            // on 0 instead; wrap-around is left to renderFrame.
            menuIndex--;
            if (menuTab == 0 && menuIndex == 1)
            {
                if (hiscoreLevel <= 1)
                {
                    menuIndex = 0;
                }
            }
            if (menuTab == 2)
            {
                selectMenuItem();
            }
        }
    }

    //------------------------------------------------------------------------------
    //-
    //- Manage main direction signal to DOWN
    //-
    //------------------------------------------------------------------------------

    public final void moveDown()
    {
        // During play this requests a step to the next column (deltax = 1), and column 9 is the
        // limit.
        if (gamestate == 2 && cursorX < 9)
        {
            deltax = 1;
            control = 1;
        }
        else if (gamestate == 1)
        {
            // Going down, the Continue entry is skipped to index 2 while no level above 1 is
            // saved.
            menuIndex++;
            if (menuTab == 0 && menuIndex == 1)
            {
                if (hiscoreLevel <= 1) menuIndex = 2;
            }
            if (menuTab == 2)
            {
                selectMenuItem();
            }
        }
    }

    //------------------------------------------------------------------------------
    //-
    //- Manage main direction signal to LEFT
    //-
    //------------------------------------------------------------------------------

    public final void moveLeft()
    {
        // Requests a step to the previous row (deltay = -1), which is drawn upward; row 1 is the
        // limit, and only play reacts.
        if (gamestate == 2 && cursorY > 1)
        {
            deltay = -1;
            control = 1;
        }
    }

    //------------------------------------------------------------------------------
    //-
    //- Manage main direction signal to RIGHT
    //-
    //------------------------------------------------------------------------------

    public final void moveRight()
    {
        // Requests a step to the next row (deltay = 1), which is drawn downward; row 9 is the
        // limit.
        if (gamestate == 2 && cursorY < 9)
        {
            deltay = 1;
            control = 1;
        }
    }

    //------------------------------------------------------------------------------
    //-
    //- Draws a string with a nice drop-shadow
    //-
    //------------------------------------------------------------------------------

    public final int drawShadowedString(Graphics g, 
                             String s, int x, int y, int anchor)
    {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        int i = font.getHeight();
        int j = font.stringWidth(s);
        // Moving y up by half the font height makes y the text's vertical centre for a TOP anchor.
        // With a 12-px font and y 87, l is 81 and the white text is drawn at 83.
        int l = y - i / 2;
        // The black copies sit one pixel right of, one left of and one below the white copy at (x
        // - 1, l + 2), outlining it on three sides.
        g.setColor(0x000000);
        g.drawString(s, x, l + 2, anchor);
        g.drawString(s, x - 2, l + 2, anchor);
        g.drawString(s, x - 1, l + 3, anchor);
        g.setColor(0xFFFFFF);
        g.drawString(s, x - 1, l + 2, anchor);
        // Returns the string width in pixels; the menu caller ignores it.
        return j;
    }   

    //------------------------------------------------------------------------------
    //-
    //- Mimics colored scheme in grayscale
    //-
    //------------------------------------------------------------------------------

    public final void setColorOrGray(
        Graphics g, int r, int gr, int b)
    {
        if (isColor)
        {
            g.setColor(r, gr, b);
        }
        else
        {
            // Gray uses the smallest component, so (200, 100, 50) gives 50.
            if (gr < r) r = gr;
            if (b  < r) r = b;
            g.setColor(r, r, r);
        }
    }

    //------------------------------------------------------------------------------
    //-
    //- Slices an image from the resource file
    //-
    //------------------------------------------------------------------------------

    public final Image loadImage(int offset, int len)
    {
        // Decodes the image stored in resourceData from offset for len bytes. loadResources must
        // have filled the buffer first, and createImage throws if the slice does not hold complete
        // image data.
        return Image.createImage(resourceData, offset, len);
    }

    //------------------------------------------------------------------------------
    //-
    //- Consume data file
    //-
    //------------------------------------------------------------------------------

    public final void loadResources()
    {
        // Reads the packed resource file once; later calls keep the existing buffer. Any failure
        // is swallowed, so resourceData may stay null and image loads will then throw.
        if (resourceData == null)
        {
            try
            {
                // getResourceAsStream returns null for a missing resource; the exception that then
                // follows is caught below.
                InputStream is = getClass().getResourceAsStream("/d");
                // The buffer holds exactly 18516 bytes; every loadImage offset+len must stay
                // within it, and the largest slice ends at 18375 + 141 = 18516. readFully keeps
                // reading until the buffer is full, however the stream splits it.
                resourceData = new byte[18516];
                try
                {
                    new DataInputStream(is).readFully(resourceData);
                }
                finally
                {
                    is.close();
                }
            }
            catch (Exception e) {}
        }
    }

}
