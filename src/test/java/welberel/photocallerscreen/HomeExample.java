/*
 * Prints the contact list after a full start with external storage mounted, using the same fake
 * phone as the tests; it asserts nothing.
 */
package welberel.photocallerscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host: mvn test -Dtest=HomeExample. Prints what the contact list shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeExample {
	@Test
	public void start() {
		System.out.print("Contact list:\n" + FakeContacts.describe(FakeContacts.openList(true)));
	}
}
