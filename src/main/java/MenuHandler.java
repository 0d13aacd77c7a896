/*
 * Builds two implicit lists that open over the game canvas: a main list for the intro and team
 * select, and a shorter in-game list. Selections are matched by label text, apart from row 0 of
 * the main list. Setting rows show their value in the label and are rewritten after each toggle.
 * Help and About open a form whose Back returns to the list that opened it. Moves between screens
 * go to GameCanvas as request flags, which its loop carries out.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public class MenuHandler implements CommandListener {

	static final String GAME_TITLE = "Super Shot";

	static final String CONTINUE_LABEL = "Continue";

	static final String START_LABEL = "Start game";

	static final String SCORES_LABEL = "Scores";

	static final String SOUND_LABEL = "Sound:";

	static final String TIME_LABEL = "Time:";

	static final String HELP_LABEL = "Help";

	static final String ABOUT_LABEL = "About";

	static final String MAIN_LABEL = "Main";

	static final String EXIT_LABEL = "Exit";

	static final String BACK_LABEL = "Back";

	static final String SELECT_PREFIX = "Select ";

	static final String ON_LABEL = "On";

	static final String OFF_LABEL = "Off";

	static final String[] TIME_OPTIONS = { "1min", "2min", "5min", "10min",
			"20min" };

	static boolean initialized = false;

	static List mainMenu;

	public static List gameMenu;

	/**
	 * Rows whose text refreshLabels rewrites with the current value.
	 */
	static int soundItemIndex;

	static int spareIndex;

	static int reserveIndex;

	static int gameSoundItemIndex;

	static int hintIndex;

	static int extraIndex;

	static int timeItemIndex;

	public static Form helpForm;

	public static Form aboutForm;

	public static MenuHandler instance;

	/**
	 * The list that opened Help or About, shown again when the form's Back is pressed.
	 */
	static Displayable previousDisplay;

	static final String HELP_TEXT = "Choose teams:\n4 -player team\n6 -opponent team\n5 -start game\n\nControls:\n2,8 -move vertically\n4,6 -move horizontally\n1,3,7,9 -move diagonally\n\nPlayer has the puck:\n*,#,5 -shoot the puck\n0 -pass the puck\n\nPlayer puckless:\n*,#,0 -tackle\n5 -change player\n\n\nFloating arrow in the screen points towards the puck.\n\nCamera is set to follow the puck or player controlled character.To change camera angle press right options button.\n\nMenu opens from left options button.";

	static final String ABOUT_TEXT = "Game by\nExample Studio\nJohn Doe\nJane Roe\nSam Poe\n\nMusic by\nMax Moe\n\nstudio.example\n\nSUPER SHOT\nversion 1.0.1\n\nCopyright 2003\nExample Studio";

	public MenuHandler() {
		initialized = true;
		instance = this;
		// Picking a row sends SELECT_COMMAND at once. Row 0 must stay first, because commandAction
		// and setFirstItem address it by index.
		mainMenu = new List(GAME_TITLE, List.IMPLICIT);
		mainMenu.append(START_LABEL, null);
		soundItemIndex = mainMenu.append(SOUND_LABEL, null);
		timeItemIndex = mainMenu.append(TIME_LABEL, null);
		mainMenu.append(SCORES_LABEL, null);
		mainMenu.append(HELP_LABEL, null);
		mainMenu.append(ABOUT_LABEL, null);
		mainMenu.append(MAIN_LABEL, null);
		mainMenu.append(EXIT_LABEL, null);
		mainMenu.addCommand(new Command(BACK_LABEL, Command.BACK, 1));
		mainMenu.setCommandListener(this);
		gameMenu = new List(GAME_TITLE, List.IMPLICIT);
		gameMenu.append(CONTINUE_LABEL, null);
		gameSoundItemIndex = gameMenu.append(SOUND_LABEL, null);
		gameMenu.append(HELP_LABEL, null);
		gameMenu.append(ABOUT_LABEL, null);
		gameMenu.append(MAIN_LABEL, null);
		gameMenu.append(EXIT_LABEL, null);
		gameMenu.addCommand(new Command(BACK_LABEL, Command.BACK, 1));
		gameMenu.setCommandListener(this);
	}

	/**
	 * substring throws when text is shorter than prefix, and that case counts as no match.
	 * "Sound:On" matches the prefix "Sound:".
	 */
	public static boolean startsWith(String text, String prefix)
	{
		try {
			return text.substring(0, prefix.length()).equals(prefix);
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}

	public void commandAction(Command command, Displayable displayable)
	{
		// Rows are matched by text because the setting rows carry their current value, for example
		// "Time:5min". Exit, Time, Sound, Help and About act the same in both lists.
		if (command == List.SELECT_COMMAND) {
			List list = (List) displayable;
			int selectedIndex = list.getSelectedIndex();
			String string = list.getString(selectedIndex);
			if (string.equals(EXIT_LABEL)) {
				Main.killApp();
				return;
			}
			if (startsWith(string, TIME_LABEL)) {
				toggleTime();
				return;
			}
			if (startsWith(string, SOUND_LABEL)) {
				toggleSound();
				return;
			}
			// Game and intro assets are freed before the form is built. paint reloads them when
			// assetsLoaded is false.
			if (string.equals(HELP_LABEL)) {
				SoccerGame.freeAssets();
				SoccerGame.freeIntro();
				previousDisplay = displayable;
				Main.cleanUp();
				helpForm = new Form(HELP_LABEL);
				helpForm.append(HELP_TEXT);
				Main.cleanUp();
				helpForm.addCommand(new Command(BACK_LABEL, Command.BACK, 1));
				helpForm.setCommandListener(instance);
				Main.cleanUp();
				Main.display.setCurrent(helpForm);
				return;
			}
			if (string.equals(ABOUT_LABEL)) {
				SoccerGame.freeAssets();
				SoccerGame.freeIntro();
				previousDisplay = displayable;
				aboutForm = new Form(GAME_TITLE);
				aboutForm.append(ABOUT_TEXT);
				aboutForm.addCommand(new Command(BACK_LABEL, Command.BACK, 1));
				aboutForm.setCommandListener(this);
				Main.display.setCurrent(aboutForm);
				return;
			}
			if (displayable == mainMenu) {
				// Row 0 leads from the intro to team select, and from team select into a match.
				if (selectedIndex == 0) {
					if (GameCanvas.state == GameCanvas.STATE_INTRO) {
						GameCanvas.requestMenu();
						return;
					}
					if (GameCanvas.state == GameCanvas.STATE_MENU) {
						GameCanvas.requestGame();
						return;
					}
				}
				if (string.equals(MAIN_LABEL)) {
					SoccerGame.clearResources();
					GameCanvas.requestIntro();
					return;
				}
				
				// Also clears image slots 0, 2 and 3, and makes the intro open on table 0 through
				// resetSelection.
				if (string.equals(SCORES_LABEL)) {
					SoccerGame.clearResources();
					GraphicsUtil.clearSlot(0);
					GraphicsUtil.clearSlot(2);
					GraphicsUtil.clearSlot(3);
					GameCanvas.resetSelection();
					Main.cleanUp();
					GameCanvas.requestIntro();
					return;
				}
				
			}

			// Continue returns to the canvas in its current state without starting anything new.
			if (string.equals(CONTINUE_LABEL)) {
				GameCanvas.setDisplay();
				return;
			}
			if (string.equals(MAIN_LABEL)) {
				// Puts the highlight back on Continue before leaving for the intro.
				gameMenu.setSelectedIndex(0, true);
				GameCanvas.requestIntro();
				return;
			}
		}
		// Back on a form drops both form references and restores the list that opened it. Back on
		// a list resumes the canvas.
		if (command.getCommandType() == Command.BACK) {
			Main.cleanUp();
			if (displayable == helpForm || displayable == aboutForm) {
				helpForm = null;
				aboutForm = null;
				Main.cleanUp();
				Main.display.setCurrent(previousDisplay);
				return;
			}
			GameCanvas.setDisplay();
		}
	}

	public static void toggleSound()
	{
		SoccerGame.toggleMusic();
		refreshLabels();
	}

	public static void toggleTime()
	{
		SoccerGame.cycleDuration();
		refreshLabels();
	}

	/**
	 * Writes the current values into the labels. The sound row of both lists reads "Sound:" plus
	 * On or Off.
	 */
	public static void refreshLabels()
	{
		String label;
		if (SoccerGame.settings[SoccerGame.SETTING_SOUND] == 0) {
			label = OFF_LABEL;
		} else {
			label = ON_LABEL;
		}
		mainMenu.set(soundItemIndex, SOUND_LABEL + label, null);
		gameMenu.set(gameSoundItemIndex, SOUND_LABEL + label, null);
		// The duration setting indexes TIME_OPTIONS, so it must stay in 0..4. Only the main list has
		// a Time row.
		String timeLabel = TIME_OPTIONS[SoccerGame.settings[SoccerGame.SETTING_DURATION]];
		mainMenu.set(timeItemIndex, TIME_LABEL + timeLabel, null);
	}

	/**
	 * Row 0 is handled by index in commandAction, so its new text still starts the match.
	 */
	public static void setFirstItem(String text)
	{
		mainMenu.set(0, text, null);
		mainMenu.setSelectedIndex(0, true);
	}

}
