package ambient.tree.logic;

import ambient.tree.AmbientRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A node of a formula: op is T, F, 0, "amb" (the location ambient[left]), |, not, and, or, =>,
 * EF, AF, EG, AG, EX or AX, with its operands left and right.
 */
public class LogicRoot {
	static final List<String> TEMPORAL = Arrays.asList("EF", "AF", "EG", "AG", "EX", "AX");
	static final List<String> SPATIAL = Arrays.asList("0", "amb", "|");
	static final List<String> BOOLEAN = Arrays.asList("T", "F", "not", "and", "or", "=>");
	static final List<String> CTL = Arrays.asList("TRUE", "FALSE", "!", "&", "|", "->");

	String op;
	String ambient;
	LogicRoot left, right;
	/** The atomic proposition's name, once convertToCtl has made this node one. */
	String name;

	public LogicRoot(String op, String ambient, LogicRoot left, LogicRoot right)
	{
		this.op = op;
		this.ambient = ambient;
		this.left = left;
		this.right = right;
	}

	public String getName()
	{
		return name;
	}

	public String getString()
	{
		return text(false);
	}

	/** The ambient logic text, or with ctl the NuSMV text, atomic propositions by name. */
	String text(boolean ctl)
	{
		if (ctl && name != null)
			return name;
		String o = ctl && BOOLEAN.contains(op) ? CTL.get(BOOLEAN.indexOf(op)) : op;
		if (op.equals("amb"))
			return ambient + "[" + left.text(ctl) + "]";
		if (right != null)
			return "(" + left.text(ctl) + " " + o + " " + right.text(ctl) + ")";
		return left == null ? o : o + " " + left.text(ctl);
	}

	void normalize(boolean inSpatial) throws DisorderedFormulaException
	{
		if (inSpatial && TEMPORAL.contains(op))
			throw new DisorderedFormulaException("temporal operator " + op + " inside a spatial operator: " + this);
		inSpatial |= SPATIAL.contains(op);
		if (left != null)
			left.normalize(inSpatial);
		if (right != null)
			right.normalize(inSpatial);
	}

	void convert(List<LogicRoot> aps)
	{
		if (SPATIAL.contains(op)) {
			name = "ap" + aps.size();
			aps.add(this);
			return;
		}
		if (left != null)
			left.convert(aps);
		if (right != null)
			right.convert(aps);
	}

	/** Whether the process p, a list of parallel components, satisfies this spatial formula. */
	public boolean satisfies(List<AmbientRoot> p)
	{
		if (op.equals("T"))
			return true;
		if (op.equals("0"))
			return p.isEmpty();
		if (op.equals("amb"))
			return p.size() == 1 && p.get(0).type.equals("amb") && p.get(0).name.equals(ambient) && left.satisfies(p.get(0).children);
		if (op.equals("|")) {
			// every split of the components into two parts
			for (int m = 0; m < 1 << p.size(); m++) {
				List<AmbientRoot> a = new ArrayList<AmbientRoot>(), b = new ArrayList<AmbientRoot>();
				for (int i = 0; i < p.size(); i++)
					((m >> i & 1) == 1 ? a : b).add(p.get(i));
				if (left.satisfies(a) && right.satisfies(b))
					return true;
			}
			return false;
		}
		if (op.equals("not"))
			return !left.satisfies(p);
		if (op.equals("and"))
			return left.satisfies(p) && right.satisfies(p);
		if (op.equals("or"))
			return left.satisfies(p) || right.satisfies(p);
		if (op.equals("=>"))
			return !left.satisfies(p) || right.satisfies(p);
		return false;
	}

	public String toString()
	{
		return getString();
	}
}
