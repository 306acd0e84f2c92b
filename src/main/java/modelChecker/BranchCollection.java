/*
 * Parses a logic formula and an ambient specification, normalises the formula, converts it to CTL,
 * then has the parsed State explore its behaviour through CompleteExecute. CompleteExecute writes
 * into open files: state names, next-state lines, one case file per atomic proposition, state
 * info, and DOT graph edges. main then closes those writers, reopens the files for reading and
 * copies their lines into an SMV module in output.smv, with the CTL formula as its SPEC. The order
 * matters because every temporary writer is closed before its file is reopened. main1 is a second
 * driver that reads from fixed paths, runs Execute and SpatialModelCheck, and only prints
 * hierarchies.
 */
package modelChecker;

import ambient.Kripke.State;
import ambient.tree.logic.DisorderedFormulaException;
import ambient.tree.logic.Formula;
import ambient.tree.logic.LogicRoot;

import ambientLogicParser.ambientLogicParser_2;

import ambientParser.ambientParser_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class BranchCollection {

	
	/**
	 * Ignores args. Each loop runs over a one-element array, so the formula and the state come
	 * from the single fixed path.
	 */
	public static void main1 (String[] args)
	{
		Formula Formula1 = null;
		String[] fn= new String[1];
		fn[0] = "E:\\ambient\\BreachFormula3_SW_7.als";
		
		ambientLogicParser_2 AlParser = new ambientLogicParser_2(System.in);
		for (int i=0; i<fn.length; ++i)	{
			Formula1 = AlParser.Start(fn[i]);
		}
		
		
		System.out.println("\n------------------formula---------------------------");
		System.out.print(Formula1.toString());
		System.out.println("\n-----------------------------------------------------");
		
		try {
			Formula1.Normalize();
		} catch (DisorderedFormulaException e) {
			System.err.println("foemula is not in avalid format");
			e.printStackTrace();
			return;
		}
		
		// The CTL text is read only after convertToCtl has run.
		Formula1.convertToCtl();
		System.out.println("\n----------------CTL-----------------------------");
		System.out.print(Formula1.getCtlString());
		System.out.println("\n---------------END of CTL-------------------------------");
		
		
		//Test Atomic Propostion Collection
		Collection<LogicRoot> APC = Formula1.getAtomicPropostionCollection();
		Iterator<LogicRoot> itr= APC.iterator();
		while(itr.hasNext())
		{
			LogicRoot ap  = itr.next();
			System.out.print("\n----------- "+ap.getName()+" -------------");
			System.out.print("\n"+ap.getString());
			System.out.println("\n-----------------------------------------------------\n");
		}
		
		
		
		State aps= null;
		fn[0]= "E:\\ambient\\InputOutputSpec.aps";
		
		ambientParser_2 Parser = new ambientParser_2(System.in);
		for (int i=0; i<fn.length; ++i)	{
			
			aps = Parser.Start(fn[i]);
		}
		
		
		System.out.println(aps.toString());
		
		
		
		// Execute returns the state to use from here on. A null result ends the run before any
		// model checking.
		aps = aps.Execute();
		if (aps == null)
		{
			System.err.println("error at State execution");
			return;
		}
		
		
		
		System.out.println("\n----------------- StateHierarchy ----------------------");
		System.out.print(aps.getStateHierarchy());
		System.out.println("\n-----------------------------------------------------");
		
		
		
		// Labels the hierarchy with the formula's propositions, which the next print shows through
		// getStateHierarchyWithAp.
		aps.SpatialModelCheck(Formula1);
		
		
		System.out.println("\n----------------- StateHierarchyWithAp ----------------------");
		System.out.print(aps.getStateHierarchyWithAp());
		System.out.println("\n-----------------------------------------------------");
	}
	
	
	
	public static void main (String[] args) throws IOException {
		
	    // args[0] is the specification file and args[1] is the formula file.
	    if (args.length != 2){
	    	System.err.println("Wrong number of input parameters. SpatialModelChecker.jar <spec file> <formula file>");
	    	return;
	    }
		
		Formula Formula1 = null;
		ambientLogicParser_2 AlParser = new ambientLogicParser_2(System.in);
		// The formula is parsed and normalised before the specification, so a bad formula stops
		// the run before the specification is read.
		Formula1 = AlParser.Start(args[1]);

		
		System.out.println("\n------------------formula---------------------------");
		System.out.print(Formula1.toString());
		System.out.println("\n-----------------------------------------------------");
		
		try {
			// A normalisation failure is reported and stops the run before any output file is written.
			Formula1.Normalize();
		} catch (DisorderedFormulaException e) {
			System.err.println("foemula is not in avalid format");
			e.printStackTrace();
			return;
		}
		
		Formula1.convertToCtl();
		System.out.println("\n----------------CTL-----------------------------");
		System.out.print(Formula1.getCtlString());
		System.out.println("\n---------------END of CTL-------------------------------");
		
		
		
		State aps= null;
		ambientParser_2 Parser = new ambientParser_2(System.in);
		aps = Parser.Start(args[0]);
		
		System.out.println(aps.toString());
		
		
		
		// The false flag truncates any existing file instead of appending to it.
		BufferedWriter mainModuleWriter= new BufferedWriter(new FileWriter("output.smv",false));
		BufferedWriter stateInfoHandle= new BufferedWriter(new FileWriter("stateInfo.dat",false));
		BufferedWriter graphVizWriter= new BufferedWriter(new FileWriter("stateGraph.dot",false));
		
		// Only the DOT header is written here. CompleteExecute adds the body and the closing brace
		// is written last.
		graphVizWriter.write("digraph G {\n");
		
		// Keys are proposition names, and each writer targets a file of that same name in the
		// working directory.
		Hashtable<String, BufferedWriter> apMap = new Hashtable<String, BufferedWriter>();
		
		Collection<LogicRoot> APC = Formula1.getAtomicPropostionCollection();
		Iterator<LogicRoot> itr= APC.iterator();
		while(itr.hasNext())
		{
			LogicRoot ap  = itr.next();
			
			BufferedWriter bw= new BufferedWriter(new FileWriter(ap.getName(), false));
			apMap.put(ap.getName(), bw);
			
		}
		
		
		BufferedWriter stateSetWriterHandle = new BufferedWriter(new FileWriter("stateSet", false));
		BufferedWriter nextSectionWriterHandle = new BufferedWriter(new FileWriter("nextSection", false));
		
		
		// Each line written to nextSection becomes a next(state) branch, each stateSet line
		// becomes an enum entry, and each proposition file's lines become that proposition's case
		// branches.
		aps.CompleteExecute(Formula1, 
				nextSectionWriterHandle, 
				stateSetWriterHandle, 
				apMap,
				stateInfoHandle, 
				graphVizWriter);
		
		
		
		
		// Closing flushes the buffers, so the files reopened below hold everything CompleteExecute
		// wrote.
		stateInfoHandle.close();
		Iterator<BufferedWriter> apItr= apMap.values().iterator();
		while(apItr.hasNext())
		{
			BufferedWriter apWriter  = apItr.next();
			apWriter.close();
		}

		
		stateSetWriterHandle.close();
		nextSectionWriterHandle.close();

		
		Hashtable<String, BufferedReader> apReaderMap = new Hashtable<String, BufferedReader>();
		
		itr= APC.iterator();
		while(itr.hasNext())
		{
			LogicRoot ap  = itr.next();
			
			BufferedReader br= new BufferedReader(new FileReader(ap.getName()));
			apReaderMap.put(ap.getName(), br);
			
		}
		
		
		BufferedReader stateSetReaderHandle = new BufferedReader(new FileReader("stateSet"));
		BufferedReader nextSectionReaderHandle = new BufferedReader(new FileReader("nextSection"));
		
		
		
		
		
		mainModuleWriter.write("MODULE main\n");
		
		//PRINT VAR
		mainModuleWriter.write("VAR\n");
		
		// Hashtable iteration order is unspecified, so the order of the boolean declarations can
		// vary between runs.
		Iterator<String> I = apMap.keySet().iterator();
		while(I.hasNext())
		{
			String apName = I.next();
			mainModuleWriter.write(String.format("\t%s : boolean;\n", apName));
		}
		mainModuleWriter.write("\tstate : {");
		
		// Lines are copied verbatim, so any separators between state names must already be in the
		// stateSet lines.
		String strLine = stateSetReaderHandle.readLine();
		 while (strLine != null)   {
			 mainModuleWriter.write("\t\t\t"+strLine+"\n");
			 strLine = stateSetReaderHandle.readLine();
		 }
		
		mainModuleWriter.write("};\n");
		
		
		
		//PRINT ASSIGN
		mainModuleWriter.write("ASSIGN\n");
		
		// The state enum must therefore contain a state named S0.
		mainModuleWriter.write("\tinit(state) := S0;\n");
		
		
		I = apReaderMap.keySet().iterator();
		while(I.hasNext())
		{
			String apName = I.next();
			
			// For a proposition p with file lines A and B, this writes "p :=", "case", "A;", "B;",
			// "esac;" on successive indented lines.
			mainModuleWriter.write(String.format("\t%s :=\n\t\tcase\n", apName));
			 
			BufferedReader handle = apReaderMap.get(apName);
			strLine = handle.readLine();
			 while (strLine != null)   {
				 mainModuleWriter.write(String.format("\t\t\t%s;\n", strLine));
				 strLine = handle.readLine();
			 }
			
			 mainModuleWriter.write(String.format("\t\tesac;\n"));
		}
		
		
		mainModuleWriter.write("\tnext(state) :=\n\t\tcase\n");
		strLine = nextSectionReaderHandle.readLine();
		while (strLine != null)   {
			mainModuleWriter.write(String.format("\t\t\t%s;\n", strLine));
			strLine = nextSectionReaderHandle.readLine();
		 }
		
		// This fallback branch leaves state unchanged when none of the copied conditions hold.
		mainModuleWriter.write(String.format("\t\t\tTRUE:state;\n"));
		mainModuleWriter.write(String.format("\t\tesac;\n"));
		 
		
		//Close readers
		I = apReaderMap.keySet().iterator();
		while(I.hasNext())
		{
			String apName = I.next();
			BufferedReader handler = apReaderMap.get(apName);
			handler.close();
		}
		
		stateSetReaderHandle.close();
		nextSectionReaderHandle.close();
		
		// SPEC comes after ASSIGN and is written without a trailing newline.
		mainModuleWriter.write("SPEC " + Formula1.getCtlString());
		mainModuleWriter.close();
		
		graphVizWriter.write("}");
		graphVizWriter.close();
	}
	
	
}
