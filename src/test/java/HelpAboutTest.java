import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 6: Help and About open their forms, and Back returns to the list that opened them. */
public class HelpAboutTest {

    @Test
    public void formsOpenAndBackReturnsToTheirList() {
        Phone.start();
        Phone.press(-6);
        Phone.choose("Help");
        assertSame(MenuHandler.helpForm, Phone.current());
        assertEquals("Help", ((Form) Phone.current()).getTitle());
        Phone.back();
        assertSame(MenuHandler.mainMenu, Phone.current());
        Phone.choose("About");
        assertSame(MenuHandler.aboutForm, Phone.current());
        Phone.back();
        assertSame(MenuHandler.mainMenu, Phone.current());
    }
}
