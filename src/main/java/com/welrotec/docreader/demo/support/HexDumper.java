/*
 * Renders a byte array as text lines, each holding the hex pairs, five spaces, and the same bytes
 * as characters. The output stops with "..." after maxLines full lines and ends with a blank line
 * plus "label length".
 */
package com.welrotec.docreader.demo.support;

public class HexDumper {

	private final int bytesPerLine;
	private final int maxLines;
	private final String label;
	private final int lineWidth;

	public HexDumper(String label, int bytesPerLine, int maxLines) {
		this.label = label;
		this.maxLines = maxLines;
		this.bytesPerLine = bytesPerLine;
		// The full line width is the hex area, the gap and the text column; for 16 bytes per line
		// this is 15*3+2 = 47, plus 5, plus 16, giving 68.
		this.lineWidth = ((bytesPerLine -1)* "XX ".length())+2+"     ".length()+bytesPerLine;
	}

	public String dump(byte[] ba) {
		StringBuilder output = new StringBuilder();
		StringBuilder hx = new StringBuilder();
		StringBuilder txt = new StringBuilder();

		int i;
		int lines=0;
		for(i = 0; i<ba.length; i++) {
			// Reaching a multiple of bytesPerLine flushes the finished line. No separator is added
			// in this branch, so the new line starts directly with its first hex pair.
			if(i>0 && i % bytesPerLine == 0) {
				output.append(String.format("%s%s%s\n", hx.toString(), "     ", txt.toString()));
				hx.setLength(0);
				txt.setLength(0);
				lines++;
				// The break comes before the current byte is appended, and the buffers are already
				// empty, so no partial line follows. For example, with 16 per line, maxLines 2 and
				// 40 bytes, the output is two lines and then "...". A maxLines of 0 is never
				// reached, since lines starts counting at 1.
				if (lines==maxLines) {
					output.append("...\n");
					break;
				}
			} else {
				if (hx.length()>0) {
					hx.append(" ");
				}
			}
			// The mask gives a char from 0 to 255, which is used as a Latin-1 code point in the
			// text column.
			char c = (char)(ba[i]&0xff);

			// byte value (hex)
			hx.append(String.format("%02X", (byte)(c&0xff)));

			// byte value (text)
			if (Character.isISOControl(c)) {
				// isISOControl covers 0x00–0x1F and 0x7F–0x9F; those bytes are shown as '.'.
				c = '.';
			}
			txt.append(c);
		}

		if (hx.length() > 0) {

			StringBuilder lastLine = new StringBuilder(hx.toString());

			// line length
			int maxHexWidth = ((bytesPerLine -1)* "XX ".length())+2;
			// Pads a short last line so its text column lines up with full lines; for example, 3
			// bytes give "AA BB CC" (8 characters) plus 39 spaces to reach 47.
			if (hx.length() < maxHexWidth) {
				for (int j = 0; j < maxHexWidth-hx.length(); j++) {
					lastLine.append(' ');
				}
			}

			lastLine.append("     ");
			lastLine.append(txt);

			// line length
			while (lastLine.length()<lineWidth) lastLine.append(' ');

			// Padding to lineWidth gives the last line the same width as a full line.
			output.append(lastLine);
			output.append("\n");
		}

		output.append(String.format("\n%s %d", label, ba.length));

		return output.toString();
	}
}
