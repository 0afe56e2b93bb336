/**
 * Stand-in for the SMS billing service that the game sells through, which cannot be had here.
 * It never sends a message and never charges: every payment answers "not paid". Only a test's
 * own call may set {@link #paid}; no start, setting or class of the program sets it.
 */
public final class Billing
{
	/** the yuan shown on the unlock offer */
	public int price = 2;

	/** what every payment answers; false (not paid) unless a test sets it */
	public boolean paid;

	/** asks to pay for an item (1 unlock all girls, 2 see hands, 3 swap cards, 4 deal again, 5 double the stake) */
	public final boolean pay(int item)
	{
		return this.paid;
	}
}
