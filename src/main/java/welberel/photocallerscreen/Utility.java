/*
 * A static table of theme drawables with a single entry, so imageposition has to be 0.
 */
package welberel.photocallerscreen;

public class Utility {
	/** The theme images; Preference.imageposition picks one for contacts with no stored photo. */
	public static int[] mthemeId = { R.drawable.theme1 };
}
