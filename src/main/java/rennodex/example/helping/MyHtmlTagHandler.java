package rennodex.example.helping;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

/**
 * Handles the list tags that Html.fromHtml passes on: each li becomes its own line, starting
 * with a bullet inside ul or with its number inside ol.
 */
public class MyHtmlTagHandler implements Html.TagHandler {

	// One entry per open list: -1 for ul, otherwise the last number used in that ol
	private final ArrayDeque<Integer> lists = new ArrayDeque<Integer>();

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
			if (opening)
				lists.push(tag.equalsIgnoreCase("ul") ? -1 : 0);
			else if (!lists.isEmpty())
				lists.pop();
			newLine(output);
		} else if (tag.equalsIgnoreCase("li")) {
			newLine(output);
			if (!opening)
				return;
			if (lists.isEmpty() || lists.peek() < 0) {
				output.append("• ");
			} else {
				int number = lists.pop() + 1;
				lists.push(number);
				output.append(number + ". ");
			}
		}
	}

	// Starts a new line unless the text is empty or already ends with one
	private static void newLine(Editable output) {
		int len = output.length();
		if (len > 0 && output.charAt(len - 1) != '\n')
			output.append('\n');
	}
}
