/*
 * Keeps one lazily created instance holding a fixed list of commands. Callers pick a command by
 * its position, and getLabelList returns the labels in that same order, so a position in the label
 * array is also the command's index.
 */
package com.dornelio.tast.lib;

import java.util.ArrayList;
import java.util.List;

public class CommandManager
{
	private List<Command> commands;

	private static CommandManager instance;

	private CommandManager() {
		commands = new ArrayList<Command>();
		// A command's position in this list is its identifier for getCommand, so inserting or
		// reordering entries changes which bytes an index sends. Entries with empty byte arrays
		// serialize to the UART header alone.
		commands.add(new Command("", new byte[] { 0x72 }));
		commands.add(new Command("", new byte[] { 0x73 }));
		commands.add(new Command("", new byte[] {}));
		commands.add(new Command("", new byte[] { 0x61 }));
		commands.add(new Command("", new byte[] {}));
		commands.add(new Command("", new byte[] {}));
		commands.add(new Command("", new byte[] { 0x52 }));
		commands.add(new Command("", new byte[] { 0x64 }));
		commands.add(new Command("", new byte[] { 0x66 }));
		commands.add(new Command("", new byte[] { 0x46 }));
		commands.add(new Command("c puis y", new byte[] { 0x63, 0x79 }));
		commands.add(new Command("", new byte[] { 0x63 }));
		commands.add(new Command("C puis y", new byte[] { 0x43, 0x79 }));
	}

	public static CommandManager getInstance()
	{
		if (instance == null)
		{
			instance = new CommandManager();
		}
		return instance;
	}

	/**
	 * The list has thirteen entries, so any index outside 0 to 12 throws
	 * IndexOutOfBoundsException.
	 */
	public Command getCommand(int index)
	{
		return commands.get(index);
	}

	public String[] getLabelList()
	{
		// The array has the list's length and order, and empty labels are kept as empty strings.
		String[] result = new String[commands.size()];
		for (int i = 0; i < commands.size(); i++)
			result[i] = commands.get(i).getLabel();

		return result;
	}
}
