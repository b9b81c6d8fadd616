/*
 * Shows a titled text screen over the game and, on Back, returns to the game canvas after
 * adjusting the board's menu choice and screen state.
 */
package unnamed;

import example.formike.ForMikeMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class InfoForm extends Form implements CommandListener {
    
    /** A reference to the associated MIDlet class */
    public final ForMikeMIDlet midlet;
    
    /** A "Back" command */
    public final Command backCommand;
    
    /** A series of text to be shown to the player */
    public StringItem[] textItems;
    
    /** The index of the text currently displayed */
    public int itemIndex;
    
    /** Construct an informational screen */
    public InfoForm(ForMikeMIDlet midlet, String title, String[] text) {
        super(title);
		this.midlet = midlet;
        // Every string becomes a StringItem, but only the one at itemIndex 0 is appended, so text
        // must hold at least one element or textItems[0] throws.
        textItems = new StringItem[text.length];
        for (int index = 0; index < text.length; ++index) {
            textItems[index] = new StringItem("",text[index]);
        }
		itemIndex = 0;
        append(textItems[itemIndex]);
        backCommand = new Command("Back",Command.BACK,2);
        addCommand(backCommand);
        setCommandListener(this);
	}
	
	/** Handle the "Back" command: set the menu choice from the current level,
	* leave a negative screen state for state 1, and call MIDlet.startApp() */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
            // Above level 1 the menu choice becomes 1, while level 1 or below resets it to 0.
            if (midlet.canvas.board.hiscoreLevel > 1) {
                midlet.canvas.board.menuIndex = 1;
            } else {
                midlet.canvas.board.menuIndex = 0;
            }
            if (midlet.canvas.board.gamestate < 0) {
                midlet.canvas.board.gamestate = 1;
            }
			// startApp makes the canvas current again and starts a new loop thread, since this
			// form was shown only after stopLoop.
			midlet.startApp();
		}
	}
}
