/*
 * Draws the game and feeds it input. A loop thread requests a repaint about every 60 ms, paint
 * centres the board's frame on the screen, and key presses become board moves or selections. The
 * loop runs only while gameThread refers to the running thread, so startLoop and stopLoop control
 * it just by swapping that field. clearPending makes the next paint wipe the full screen once
 * before drawing.
 */
package unnamed;

import example.formike.ForMikeMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements CommandListener, Runnable {
    
    /** A reference to the associated MIDlet class */
    public ForMikeMIDlet midlet;
    
    /** True if the phone display supports color, false otherwise */
    public final boolean isColor;
    
    /** The Magnetron board class */
    public final Magnetron board;
    
    /** The negated color to clear the whole screen with on the next paint, or -1 if no clear is pending */
    public int clearPending;
    
    /** The width of the screen in pixels */
    public int canvasWidth;
    
    /** The height of the screen in pixels */
    public int canvasHeight;
    
    /** A reference to the running game loop thread, or null if no thread is running */
    public volatile Thread gameThread = null;
    
    /** A command used to exit the game */
    public final Command exitCommand;
    
    /** A command used to show the billing information */
    public final Command billingCommand;
    
    /** Construct a new canvas and initialize all instance variables */
    public GameCanvas(ForMikeMIDlet midlet, Display display) {
        super();
        // 1 makes the first paint clear the screen; negated it gives -1, whose low 24 bits are
        // white because setColor ignores the high byte.
        clearPending = 1;
        // The size is read once here, so later paints clear and centre against the size seen at
        // construction.
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        this.midlet = midlet;
        isColor = display.isColor();
        board = new Magnetron(isColor,this);
        setCommandListener(this);
        exitCommand = new Command("Exit",Command.EXIT,1);
        addCommand(exitCommand);
        billingCommand = new Command("Billing",Command.SCREEN,2);
        addCommand(billingCommand);
    }
    
    /** Display the help screen */
    public final void showHelp() {
        midlet.showHelp();
    }
    
    /** Display the billing information screen */
    public final void showBillingInfo() {
        midlet.showBillingInfo();
    }
    
    /** Called when the canvas is about to be shown */
	public final void showNotify() {
		if (board != null) {
			board.requestRedraw();
		}
	}
    
    /** Start the thread that runs the game loop */
    public final synchronized void startLoop() {
        // No running thread is stopped here; an older thread still waiting ends at its next check
        // because gameThread now points to the new one.
        gameThread = new Thread(this);
        gameThread.start();
    }
    
    /** Handle command action: exit the game, or show the billing information through the game loop */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            midlet.quit();
        } else if (command == billingCommand) {
            board.gamestate = -2;
        }
    }
    
    /** Terminate the thread that runs the game loop */
    public final synchronized void stopLoop() {
        // Clearing the field is the only stop signal: the loop thread finishes its current wait of
        // up to 60 ms and then leaves run.
        gameThread = null;
    }

    /** Run the game loop */
    public final void run() {
        Thread thread = Thread.currentThread();
        try {
            long time;
            while (thread == gameThread) {
                time = System.currentTimeMillis();
                repaint(0,0,getWidth(),getHeight());
                time = System.currentTimeMillis() - time;
                // If the repaint request took 15 ms the thread waits 45 ms, so each pass lasts
                // about 60 ms; wait needs the canvas monitor and releases it while waiting, so the
                // synchronized startLoop and stopLoop are not blocked.
                if (time < 60) {
                    synchronized (this) {
                        wait(60 - time);
                    }
                }
            }
        } catch (InterruptedException error) {
            // ignore
        } catch (Exception error) {}
    }
    
    /** Method called to render the current screen */
    public final void paint(Graphics graphics) {
        try {
            if (clearPending != (-1)) {
                int xOffset = graphics.getTranslateX();
                int yOffset = graphics.getTranslateY();
                // Graphics translations add up, so subtracting the current origin puts it back at
                // 0,0 and the fill covers the whole canvas.
                graphics.translate(-xOffset,-yOffset);
                graphics.setColor(clearPending * (-1));
                graphics.fillRect(0,0,canvasWidth,canvasHeight);
                graphics.setColor(0x000000);
                clearPending = (-1);
            }
            // Centres a 120 by 96 area: on a 176 by 208 screen the offsets are 28 and 56.
            int horizontalOffset = (canvasWidth - 120) >> 1;
            int verticalOffset = (canvasHeight - 96) >> 1;
            // Translating by the offset minus the current origin sets the origin to the offset
            // absolutely, whether or not the clear step ran.
            graphics.translate(horizontalOffset-graphics.getTranslateX(),verticalOffset-graphics.getTranslateY());
            board.renderFrame(graphics);
        } catch (Exception error) {}
    }
    
    /** Process key events */
    public final void keyPressed(int keyCode) {
        try {
            // The digit keys and '*' are tested first, so only other keys fall through to game
            // actions.
            switch (keyCode) {
                case (KEY_NUM6): {
                    board.moveDown();
                    break;
                }
                case (KEY_NUM4): {
                    board.moveUp();
                    break;
                }
                case (KEY_NUM8): {
                    board.moveRight();
                    break;
                }
                case (KEY_NUM2): {
                    board.moveLeft();
                    break;
                }
                case (KEY_NUM5): {
                    board.selectMenuItem();
                    break;
                }
                case (KEY_STAR): {
                    // '*' acts only in screen state 2, moving it to state 3 and flagging a redraw.
                    if (board.gamestate == 2) {
                        board.gamestate = 3;
                        board.needsRedraw = true;
                    }
                    break;
                }
                default: {
                    // Game actions keep the same pairing as the digit keys: DOWN and '8' both call
                    // moveRight, UP and '2' moveLeft, RIGHT and '6' moveDown, LEFT and '4' moveUp.
                    switch (getGameAction(keyCode)) {
                        case (DOWN): {
                            board.moveRight();
                            break;
                        }
                        case (UP): {
                            board.moveLeft();
                            break;
                        }
                        case (RIGHT): {
                            board.moveDown();
                            break;
                        }
                        case (LEFT): {
                            board.moveUp();
                            break;
                        }
                        case (FIRE): {
                            board.selectMenuItem();
                            break;
                        }
                    }
                }
            }
        } catch (Exception error) {} 
    }
}
