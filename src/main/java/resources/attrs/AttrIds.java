/*
 * Holds tables of attribute resource ids as public static int arrays, each assigned in the static
 * initializer when the class is first used.
 */
package resources.attrs;

public abstract class AttrIds {

    /**
     * None of these fields are final, so any code can replace an array or change its entries, and
     * every reader sees the same arrays. lastAttrId is not set by the initializer and starts at 0.
     */
    public static int[] basicAttrs;
    public static int[] extraAttrs;
    public static int[] itemAttrs;
    public static int lastAttrId;
    public static int[] layoutAttrs;
    public static int[] styleAttrs;

    public static int[] viewAttrs;

    static {
        basicAttrs = new int[]{
                16843173, 16843551, 16844359, 2130968623, 2130969128
        };
        itemAttrs = new int[]{
                2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033
        };
        styleAttrs = new int[]{
                16844082, 16844083, 16844095, 16844143, 16844144, 2130969024, 2130969034, 2130969035, 2130969036, 2130969703
        };
        viewAttrs = new int[]{
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
        layoutAttrs = new int[]{
                16843173, 16844052
        };
        extraAttrs = new int[]{
                2130969550
        };
    }

}
