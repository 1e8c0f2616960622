package gfan.com.bole.KeyTouchEvent;

/**
 * The events of Reg_UI, which is the login screen.
 */
public class Reg_Event extends Login_Event {
}
