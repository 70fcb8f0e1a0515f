/*
 * Makes a flow-layout panel that, when placed in a scroll pane, always takes its parent's width
 * and wraps its components into rows at that width, so content scrolls vertically instead of
 * widening. getPreferredSize replays FlowLayout's row breaking to find the needed height. The
 * Scrollable methods use that height to decide whether to stretch to the viewport.
 */
package com.privorix.development.utilities.jdk.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Implementation of a JPanel that flows from left to right.
 * Though, unlike a JPanel with a FlowLayout manager, this
 * implementation of a JPanel will support both scrollable
 * items and screen resizing (adding/removing elements upon
 * resizing the screen for example).
 * 
 */
public class ScrollableJPanel extends JPanel implements Scrollable {

	/**
     * Default constructor, it constructs a new JPanel
     * with a FlowLayout (centered) manager as default.
	 */
	public ScrollableJPanel() {
		this(FlowLayout.CENTER);
	}

	/**
     * Default constructor, it constructs a new JPanel
     * with a FlowLayout (align specified) manager.
	 * 
     * @param align int FlowLayout alignments
	 */
	public ScrollableJPanel(int align) {
		super(new FlowLayout(align));
	}

	/**
     * Default constructor, it constructs a new JPanel
     * with a FlowLayout (align, hgap, vgap specified) manager.
	 * 
     * @param align int FlowLayout alignments
     * @param hgap int horizontal gap between elements
     * @param vgap int vertical gap between elements
	 */
	public ScrollableJPanel(int align, int hgap, int vgap) {
		super(new FlowLayout(align, hgap, vgap));
	}

	/**
     * Computes the preferred size so that this JPanel
     * flows left to right yet scrolls and resizes
     * with the width of its parent.
	 */
	public Dimension getPreferredSize() {
		// Without a parent there is no width to wrap to, so the layout's own size is used.
		if (this.getParent() == null) {
			return super.getPreferredSize();
		}
		// Assumes the layout is still a FlowLayout; giving the panel another layout would make
		// this cast throw.
		FlowLayout layout = (FlowLayout) this.getLayout();
		int parentWidth = this.getParent().getWidth();

		// Example: hgap 5, vgap 5, parent width 100 and three visible 40x20 components. Rows reach
		// widths 50 and 95, the third component wraps, the height becomes 5+20+5=30, and adding
		// the last row's 20 gives 100x50.
		int height = layout.getVgap();
		int rowWidth = layout.getHgap();
		int rowHeight = 0;

		Component[] components = this.getComponents();
		for (int index = 0; index < components.length; index++) {
			// Invisible components take no space, as in FlowLayout.
			if (components[index].isVisible()) {
				Dimension size = components[index].getPreferredSize();

				// The second test stops a component wider than the parent from wrapping onto a new
				// row when its current row is still empty.
				if ((rowWidth + size.width) > parentWidth
						&& rowWidth > layout.getHgap()) {
					rowWidth = layout.getHgap();
					height += rowHeight;
					rowHeight = 0;
					height += layout.getVgap();
				}

				rowHeight = Math.max(size.height, rowHeight);
				rowWidth += size.width + layout.getHgap();
			}
		}
		// The last row's height is added here; no bottom gap follows it.
		height += rowHeight;

		// The width is always the parent's width, which is what keeps horizontal scrolling from
		// appearing.
		return new Dimension(parentWidth, height);

	}

	/**
     * implementation of the abstract method
     * of the base Scrollable class.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		// The viewport asks for exactly the wrapped size.
		return this.getPreferredSize();
	}

	/**
     * implementation of the abstract method
     * of the base Scrollable class.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {

		// A block scroll moves by one full visible page in the given direction.
		if (orientation == SwingConstants.HORIZONTAL) {
			return visibleRect.width;
		} else {
			return visibleRect.height;
		}
	}

	/**
     * implementation of the abstract method
     * of the base Scrollable class.
	 */
	public boolean getScrollableTracksViewportHeight() {
		// Stretches to the viewport's height when the content is shorter; this needs a parent,
		// unlike getPreferredSize.
		return this.getPreferredSize().height < this.getParent().getHeight();
	}

	/**
     * implementation of the abstract method
     * of the base Scrollable class.
	 */
	public boolean getScrollableTracksViewportWidth() {
		// Always following the viewport's width keeps the panel from ever scrolling sideways.
		return true;
	}

	/**
     * implementation of the abstract method
     * of the base Scrollable class.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// Each unit scroll moves a fixed 10 pixels, whatever the orientation or direction.
		return 10;
	}

}
