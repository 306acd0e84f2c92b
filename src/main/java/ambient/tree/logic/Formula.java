package ambient.tree.logic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** An ambient logic formula, and its CTL form once its spatial parts are atomic propositions. */
public class Formula {
	LogicRoot root;
	List<LogicRoot> atomicPropositions = new ArrayList<LogicRoot>();
	boolean converted;

	public Formula(LogicRoot root)
	{
		this.root = root;
	}

	public void Normalize() throws DisorderedFormulaException
	{
		root.normalize(false);
	}

	/** Makes every outermost spatial subformula an atomic proposition, ap0, ap1, ... left to right. */
	public void convertToCtl()
	{
		atomicPropositions.clear();
		root.convert(atomicPropositions);
		converted = true;
	}

	public Collection<LogicRoot> getAtomicPropostionCollection()
	{
		return atomicPropositions;
	}

	public String getCtlString()
	{
		return root.text(true);
	}

	public String toString()
	{
		return root.text(converted);
	}
}
