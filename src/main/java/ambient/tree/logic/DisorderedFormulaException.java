package ambient.tree.logic;

/** Thrown by Formula.Normalize when a temporal operator stands inside a spatial one. */
public class DisorderedFormulaException extends Exception {
	public DisorderedFormulaException(String message)
	{
		super(message);
	}
}
