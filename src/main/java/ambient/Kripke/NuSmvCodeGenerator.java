/*
 * Writes a NuSMV model for a State and the states that allStates collects: one boolean variable
 * per atomic proposition, an enumerated state variable, per-proposition case blocks giving its
 * value in each state, and a next(state) case mapping each non-leaf state to its successors. Case
 * and transition text is built in separate StringWriters while states are visited, then appended
 * after the VAR section. GenerateFormulaCode adds a SPEC line with a formula's CTL text.
 */
package ambient.Kripke;

import ambient.tree.logic.Formula;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NuSmvCodeGenerator {

	public static void GenerateStateCode(State s , StringWriter buffer)
	{
		
		StringWriter nextSectionSw = new StringWriter();
		buffer.write("MODULE main\n");
		buffer.write("VAR\n");
		// Names come from the root state's table and every other state is looked up by the same
		// names, so each state needs a value for each name or toString() fails on null.
		Set<String> ap_names = s.atomicPropositionTable.keySet();
		Hashtable<String,StringWriter> assignmentsSwTable = new Hashtable<String,StringWriter>();
		Iterator<String> iterator = ap_names.iterator();
		//VAR SECTION AND ASSIGN SECTION INITIALIZE
		while(iterator.hasNext())
		{
			String ap_Name = iterator.next();
			buffer.write(String.format("\t%s : boolean;\n", ap_Name));
			assignmentsSwTable.put(ap_Name, new StringWriter());
			assignmentsSwTable.get(ap_Name).write(String.format("\t%s :=\n", ap_Name));
			assignmentsSwTable.get(ap_Name).write(String.format("\t\tcase \n"));
			
		}
		nextSectionSw.write("\tnext(state) := \n");
		nextSectionSw.write("\t\tcase\n");
		
		ArrayList<State> alState = new ArrayList<State>();
		s.allStates(alState);
		// The enum list is left open here; each later state appends ",name", and the closing "};"
		// is written after the loop.
		buffer.write("\tstate : {"+s.getName() + " ");
		// ILK STATEYE ULAŞMAK İÇİN
		//ASSIGN SECTION ENTRIES
		iterator = ap_names.iterator();
		while(iterator.hasNext())
		{
			String ap_Name = iterator.next();
			assignmentsSwTable.get(ap_Name).write(String.format("\t\t\tstate = %s : %s;\n", 
					s.getName(),
					s.atomicPropositionTable.get(ap_Name).toString().toUpperCase()));
			
		}
		// next SECTION INIT
		if (!s.isLeaf())
		{
			nextSectionSw.write(String.format("\t\t\tstate = %s : {", 
					s.getName()));
			List<State> childstate = s.nextStates;
			nextSectionSw.write(childstate.get(0).getName());
		
			for(int k=1; k<childstate.size(); k++)
			{
				nextSectionSw.write(String.format(",%s", childstate.get(k).getName()));
			}
			nextSectionSw.write("};\n");
			
			
		}
		
		// DIGER STATELERE ULAŞMAK İÇİN
		int i=1;
		// alState[0]= currentState
		for (i=1; i<alState.size(); i++)
		{
			State st = alState.get(i);
			buffer.write(String.format(",%s", st.getName()));
			iterator = ap_names.iterator();
			//ASSIGN SECTION ENTRIES
			while(iterator.hasNext())
			{
				String ap_Name = iterator.next();
				assignmentsSwTable.get(ap_Name).write(String.format("\t\t\tstate = %s : %s;\n", 
						st.getName(),
						st.atomicPropositionTable.get(ap_Name).toString().toUpperCase()));
				
			}
			// next SECTION INIT
			if (!st.isLeaf())
			{
				nextSectionSw.write(String.format("\t\t\tstate = %s : {", 
						st.getName()));
				List<State> childstate = st.nextStates;
				nextSectionSw.write(childstate.get(0).getName());
			
				for(int k=1; k<childstate.size(); k++)
				{
					nextSectionSw.write(String.format(",%s", childstate.get(k).getName()));
				}
				nextSectionSw.write("};\n");
				
				
			}
				
			
		}
		
		buffer.write("};\n");
		buffer.write("ASSIGN\n");
		buffer.write(String.format("\tinit(state) := %s;\n", s.getName()));
		iterator = ap_names.iterator();
		while(iterator.hasNext())
		{
			String ap_Name = iterator.next();
			buffer.write(assignmentsSwTable.get(ap_Name).toString());
			buffer.write("\t\tesac;\n");
		}
		
		buffer.write(nextSectionSw.toString());
		// The default branch keeps the state unchanged, so leaf states, which get no entry above,
		// stay where they are.
		buffer.write("\t\t\t1:state;\n");
		buffer.write("\t\tesac;\n");
		
	}
	
	public static void GenerateFormulaCode(Formula f , StringWriter sw )
	{
		sw.write("SPEC " + f.getCtlString());
	}
	
	
}
