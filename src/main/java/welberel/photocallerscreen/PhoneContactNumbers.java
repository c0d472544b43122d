/*
 * Plain field holder shared by the contact list and DBManager; toString returns the name, which is
 * null if it was never set.
 */
package welberel.photocallerscreen;

/**
 * One contact of the phone, or one stored photo row of DBManager, where phoneId holds the photo
 * file's path.
 */
public class PhoneContactNumbers {
	public int id;
	public String phoneId;
	public String name;
	public String contact;

	@Override
	public String toString() {
		return name;
	}
}
