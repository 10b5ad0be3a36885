/*
 * Produces per-position decorations: each call makes a new ColorDecoration, the subclass fills it,
 * and it is returned as the offsets.
 */
package cn.tellazo.basiclib.base.mullist.decoration;

public abstract class ColorItemDecoration extends AbsItemDecoration {

    @Override
    public Decoration getItemOffsets(int position) {
        ColorDecoration colorDecoration = new ColorDecoration();
        drawColorDecoration(position, colorDecoration);
        return colorDecoration;
    }

    public abstract void drawColorDecoration(int position, ColorDecoration outRect);
}
