/*
 * A singleton that loads the fee text resource once and splits it on '&' into entries. The first
 * character of each entry is a single-digit code and the rest is the entry's text. buffer gets one
 * byte per entry.
 */
package unnamed;

public final class FeeTable
{
    private static FeeTable instance = new FeeTable();
    public String[] lines;
    public int[] codes;
    public byte[] buffer;

    public static FeeTable getInstance()
    {
        return instance;
    }
    
    private FeeTable()
    {
        TextUtil textUtil = new TextUtil();
        lines = TextUtil.split(textUtil.loadVerified("/fee.fs"), '&');
        codes = new int[lines.length];
        int i = 0;
        for (; i < lines.length; i++)
        {
            lines[i] = lines[i].trim();
            // Example: the entry " 3abc " trims to "3abc", which gives code 3 and line "abc". A
            // first character that is not a digit makes parseInt throw inside the constructor.
            codes[i] = Integer.parseInt(lines[i].substring(0, 1));
            lines[i] = lines[i].substring(1);
        }
        buffer = new byte[lines.length];
    }
}
