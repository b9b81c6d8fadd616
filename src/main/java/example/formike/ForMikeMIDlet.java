/*
 * Runs the MIDlet life cycle around one GameCanvas. startApp shows the canvas and starts its loop
 * thread. pauseApp, destroyApp and the help and billing screens all stop that loop before anything
 * else takes the display. The help and billing screens are InfoForm instances whose Back command
 * calls startApp again, so leaving them resumes the loop on a new thread. quit runs destroyApp and
 * then notifyDestroyed to end the application.
 */
package example.formike;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.InfoForm;

public class ForMikeMIDlet extends MIDlet {
    
    /** The Canvas object extending Canvas implements the actual game */
    public GameCanvas canvas;
    
    /** The informational screen (credits, instructions, etc.) */
    public InfoForm infoForm;
    
    /** Constructor for this Midlet */
    public ForMikeMIDlet() {
		// The canvas is created once here and kept for the MIDlet's lifetime; every other method
		// reaches game state through canvas.board, so none of them may run before this constructor
		// finishes.
		canvas = new GameCanvas(this,Display.getDisplay(this));
    }
    
    /** Display the help screen */
    public final void showHelp() {
        // Stopping the loop first keeps the game thread from repainting a canvas that is no longer
        // current; the form's Back command restarts it through startApp.
        canvas.stopLoop();
        infoForm = new InfoForm(this,"Magnetron",new String[]{"You must help Magnetron arrange a series of metal balls in a specific pattern. The goal is to duplicate the pattern you see on the right-hand side of your screen. Magnetron can push the balls or drag them by using his electromagnet, with every move costing him a small amount of energy. When all the balls on the level have been arranged, Magnetron's energy is fully replenished and he'll move on to the next level. But if he runs out of energy first, then it's GAME OVER. To move Magnetron, use the '2', '4', '6' and '8' keys, or your phone's directional keypad (if available). Watch out for the diamond-shaped 'blockers.' To toggle the magnet on and off, press '5'. Your progress will be saved throughout the game, allowing you to continue play from wherever you last left off. Press the star key, '*' to re-start the game."});
		Display.getDisplay(this).setCurrent(infoForm);
    }
    
    /** Display the billing information screen */
    public final void showBillingInfo() {
        canvas.stopLoop();
        // hiscoreReachedGoal picks the language of the billing text: 0 English, 1 French, 2 Spanish.
        switch (canvas.board.hiscoreReachedGoal) {
            case (0): {
                infoForm = new InfoForm(this,"Magnetron",new String[]{"For billing inquiries, use your PC to visit:\n\nhttp://billing.example/wallet\n\nFor any problems with Magnetron, or any other MobilePlay J2ME titles, please contact:\n\nsupport@publisher.example\n\nThis is the full version of Magnetron - no upgrades are required."});
                break;
            }
            case (1): {
                infoForm = new InfoForm(this,"Magnetron",new String[]{"Pour toute information sur la facturation, visitez notre site à:\n\nhttp://billing.example/wallet\n\nSi vous avez des problèmes avec Magnetron ou tout autre jeu J2ME de MobilePlay, veuillez nous contacter à:\n\nsupport@publisher.example\n\nCeci est la version complète de Magnetron - aucune mise-à-jour n'est nécessaire."});
                break;
            }
            case (2): {
                infoForm = new InfoForm(this,"Magnetrón",new String[]{"Para fracturar las indagaciones, usan su OP para visitar:\n\nhttp://billing.example/wallet\n\nPara cualquier problema con la Magnetrón, o con cualquier otros titulos de MobilePlay J2ME, por favor contacto:\n\nsupport@publisher.example\n\nEsto es el verions repleto de Magnetrón - no mejora son requeridos."});
                break;
            }
            default: {}
        }
        Display.getDisplay(this).setCurrent(infoForm);
    }
    
    /** Start or restart the game */
    public final void startApp() {
        // Called both by the platform and by InfoForm's Back command; each call starts a new loop
        // thread, and any older thread exits once it sees that gameThread no longer refers to it.
        Display.getDisplay(this).setCurrent(canvas);
        canvas.startLoop();
    }
    
    /** Pause or hide the game (called by platform) */
    public final void pauseApp() {
        canvas.stopLoop();
        canvas.board.flashCounter = 2;
    }
    
    /** Value ignored - game will exit immediately */
    public final void destroyApp(boolean unconditional) {
        canvas.stopLoop();
    }
    
    /** Exit the game */
    public final void quit() {
        // destroyApp is called by hand because notifyDestroyed tells the platform the MIDlet has
        // already cleaned up, so the platform will not call destroyApp itself.
        destroyApp(false);
        notifyDestroyed();
    }
}
