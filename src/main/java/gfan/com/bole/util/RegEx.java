package gfan.com.bole.util;

public class RegEx {

	/** A well-formed mail address of at most maxLen characters; null gives false. */
	public static boolean checkEmail(String mail, int maxLen) {
		if (mail == null || mail.length() > maxLen) {
			return false;
		}
		return mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
