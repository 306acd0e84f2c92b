package ambient.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A component of a process: an ambient n[P] (type "amb") or a capability prefix in n.P, out n.P,
 * open n.P. children is P. The top of a state has type and name null.
 */
public class AmbientRoot {
	public String type;
	public String name;
	public List<AmbientRoot> children = new ArrayList<AmbientRoot>();

	public AmbientRoot(String type, String name)
	{
		this.type = type;
		this.name = name;
	}

	public AmbientRoot copy()
	{
		AmbientRoot r = new AmbientRoot(type, name);
		for (AmbientRoot c : children)
			r.children.add(c.copy());
		return r;
	}

	/** Every process that this one reduces to in one step, in the order of its redexes. */
	public List<AmbientRoot> successors()
	{
		List<AmbientRoot> result = new ArrayList<AmbientRoot>();
		AmbientRoot r = copy();
		while (reduce(r.children, new int[] { result.size() })) {
			result.add(r);
			r = copy();
		}
		return result;
	}

	/** Performs the k[0]-th redex found in l or inside its ambients, counting k[0] down. */
	static boolean reduce(List<AmbientRoot> l, int[] k)
	{
		for (AmbientRoot a : l) {
			if (a.type.equals("amb")) {
				for (AmbientRoot c : a.children) {
					// out: a[c[out a.P | Q] | R] -> c[P | Q] | a[R]
					if (c.type.equals("amb"))
						for (AmbientRoot d : c.children)
							if (d.type.equals("out") && d.name.equals(a.name) && k[0]-- == 0) {
								consume(c.children, d);
								a.children.remove(c);
								l.add(l.indexOf(a), c);
								return true;
							}
					// in: a[in b.P | Q] | b[R] -> b[a[P | Q] | R]
					if (c.type.equals("in"))
						for (AmbientRoot b : l)
							if (b != a && b.type.equals("amb") && b.name.equals(c.name) && k[0]-- == 0) {
								consume(a.children, c);
								l.remove(a);
								b.children.add(0, a);
								return true;
							}
				}
				if (reduce(a.children, k))
					return true;
			}
			// open: open b.P | b[Q] -> P | Q
			if (a.type.equals("open"))
				for (AmbientRoot b : l)
					if (b.type.equals("amb") && b.name.equals(a.name) && k[0]-- == 0) {
						consume(l, a);
						consume(l, b);
						return true;
					}
		}
		return false;
	}

	/** Replaces x, in l, by its children. */
	static void consume(List<AmbientRoot> l, AmbientRoot x)
	{
		int i = l.indexOf(x);
		l.remove(i);
		l.addAll(i, x.children);
	}

	public static String toString(List<AmbientRoot> l)
	{
		if (l.isEmpty())
			return "0";
		String s = l.get(0).toString();
		for (int i = 1; i < l.size(); i++)
			s += " | " + l.get(i);
		return s;
	}

	public String toString()
	{
		if (type == null)
			return toString(children);
		if (type.equals("amb"))
			return name + "[" + toString(children) + "]";
		if (children.isEmpty())
			return type + " " + name;
		return type + " " + name + "." + (children.size() == 1 ? toString(children) : "(" + toString(children) + ")");
	}
}
