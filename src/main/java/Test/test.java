/*
 * Parses a logic formula from a fixed file path, normalizes it, converts it to CTL and prints it
 * before and after, then prints the name and text of each atomic proposition collected from it.
 */
package Test;

import ambient.tree.logic.DisorderedFormulaException;
import ambient.tree.logic.Formula;
import ambient.tree.logic.LogicRoot;

import ambientLogicParser.ambientLogicParser_2;

import java.util.Collection;
import java.util.Iterator;

public class test {
	public static void main (String[] args)
	{
		test1();
	}
	
	public static void test1()
	{
		Formula g = null;
		String[] fileNames = new String[1];
		fileNames[0] = "D:\\eclipse\\workspace\\ambientspecs\\ambientForm3";
	ambientLogicParser_2 parser  = new ambientLogicParser_2(System.in); 
	int i=0;
	
	for (i=0; i<fileNames.length; i++)
	{
		// Each pass replaces g, so only the last parsed formula is used; with one fixed name the
		// loop runs once.
		g = parser.Start(fileNames[i]); 
	}
	System.out.print(g.toString());
	System.out.println("\n-----------------------------------------------------");
	try {
		g.Normalize();
	} catch (DisorderedFormulaException e) {
		System.err.println("foemula is not in avalid format");
		e.printStackTrace();
	}
	// Conversion runs even when normalization threw, because the catch only reports the error.
	g.convertToCtl();
	
	System.out.println("\n----------------CTL-----------------------------");
	System.out.print(g.toString());
	System.out.println("\n---------------END of CTL-------------------------------");
	
	Collection<LogicRoot> ap = g.getAtomicPropostionCollection();
	Iterator<LogicRoot> iterator = ap.iterator();	
	while (iterator.hasNext())
	{
		LogicRoot lr =  iterator.next();
		System.out.print("\n----------- " + lr.getName() + " -------------");
	System.out.print("\n" + lr.getString());
		System.out.println("\n-----------------------------------------------------\n");
		
	}
	}
	
	
}
