package ambient.Kripke;

import ambient.tree.AmbientRoot;
import ambient.tree.logic.Formula;
import ambient.tree.logic.LogicRoot;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** A state of the Kripke structure: a process and the states that it reduces to. */
public class State {
	AmbientRoot root;
	String name;
	List<State> nextStates = new ArrayList<State>();
	Hashtable<String, Boolean> atomicPropositionTable = new Hashtable<String, Boolean>();

	public State(AmbientRoot root)
	{
		this.root = root;
	}

	/** Builds the whole hierarchy below this state, naming the states S0, S1, ... depth first. */
	public State Execute()
	{
		build(new int[1]);
		return this;
	}

	void build(int[] count)
	{
		name = "S" + count[0]++;
		nextStates = new ArrayList<State>();
		for (AmbientRoot r : root.successors()) {
			State s = new State(r);
			nextStates.add(s);
			s.build(count);
		}
	}

	public String getName()
	{
		return name;
	}

	public boolean isLeaf()
	{
		return nextStates.isEmpty();
	}

	public void allStates(ArrayList<State> list)
	{
		list.add(this);
		for (State s : nextStates)
			s.allStates(list);
	}

	public String getStateHierarchy()
	{
		return hierarchy("", false);
	}

	public String getStateHierarchyWithAp()
	{
		return hierarchy("", true);
	}

	String hierarchy(String indent, boolean withAp)
	{
		String s = indent + name + " : " + root + (withAp ? " " + atomicPropositionTable : "") + "\n";
		for (State n : nextStates)
			s += n.hierarchy(indent + "\t", withAp);
		return s;
	}

	/** Decides every atomic proposition of f in every state of the hierarchy. */
	public void SpatialModelCheck(Formula f)
	{
		ArrayList<State> all = new ArrayList<State>();
		allStates(all);
		for (State s : all)
			for (LogicRoot ap : f.getAtomicPropostionCollection())
				s.atomicPropositionTable.put(ap.getName(), ap.satisfies(s.root.children));
	}

	/** Executes, model checks and writes each state's lines for the NuSMV model, stateInfo.dat and the graph. */
	public void CompleteExecute(Formula f, BufferedWriter nextSection, BufferedWriter stateSet,
			Hashtable<String, BufferedWriter> apMap, BufferedWriter stateInfo, BufferedWriter graphViz) throws IOException
	{
		Execute();
		SpatialModelCheck(f);
		ArrayList<State> all = new ArrayList<State>();
		allStates(all);
		for (State s : all) {
			stateSet.write((s == this ? "" : ",") + s.name + "\n");
			for (String ap : apMap.keySet())
				apMap.get(ap).write("state = " + s.name + " : " + (s.atomicPropositionTable.get(ap) ? "TRUE" : "FALSE") + "\n");
			graphViz.write(s.name + " [label=\"" + s.name + " : " + s + "\"];\n");
			String next = "";
			for (State n : s.nextStates) {
				next += (next.isEmpty() ? "" : ",") + n.name;
				graphViz.write(s.name + " -> " + n.name + ";\n");
			}
			if (!s.isLeaf())
				nextSection.write("state = " + s.name + " : {" + next + "}\n");
			stateInfo.write(s.name + " : " + s + "\n");
		}
	}

	public String toString()
	{
		return root.toString();
	}
}
