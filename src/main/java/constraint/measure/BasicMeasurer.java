/*
 * Sizes the children of a constraint layout. It measures directly whatever does not depend on
 * other widgets and groups connected runs for the rest. buildDependencyGraph rebuilds runs from
 * horizontalRoot's children, applies them, then fills groups from layoutContainer's two runs.
 * measureWidgets decides for each child whether it can be measured now, and applyDirectMeasures
 * later measures the children whose sizes have since resolved. computeMaxDimension reads groups to
 * find the largest extent needed in one orientation. Every measurement goes through applyMeasure,
 * which reuses measureResult and chainRunner.
 */
package constraint.measure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import constraint.layout.WidgetMeasurer;
import constraint.widgets.Anchor;
import constraint.widgets.Guideline;
import constraint.widgets.HelperWidget;
import constraint.widgets.Widget;
import constraint.widgets.WidgetContainer;

public final class BasicMeasurer {

	/**
	 * Cleared at the end of buildDependencyGraph.
	 */
	public boolean dirty;
	/**
	 * Rebuilt by buildDependencyGraph: the root's two runs come first, then guideline, widget and
	 * helper runs, then chain runs.
	 */
	public ArrayList runs;
	public WidgetContainer horizontalRoot;
	/**
	 * RunGroups filled by addTargetDependents. A run joins at most one group, because
	 * collectDependents stops at any run whose group is already set.
	 */
	public ArrayList groups;
	public boolean enabled;
	public WidgetMeasurer chainRunner;
	/**
	 * A scratch object shared by every applyMeasure call. Its fields hold the values of the latest
	 * measurement only.
	 */
	public Measure measureResult;
	public WidgetContainer layoutContainer;

	/**
	 * Depth-first fill that puts every run reachable from start into one RunGroup. A null
	 * parentChain starts a new group, added to output with this run as firstRun. From the run's
	 * start and end nodes, the walk follows dependents that are nodes, then targets. For
	 * orientation 1 with a VerticalRun, it also follows the baseline node.
	 */
	public final void collectDependents(final CategoryViewHolder start, final int orientation, final ArrayList output, RunGroup parentChain) {
		WidgetRun dimension = start.run;
		// Stopping at a run that is already grouped is what ends recursion on cycles.
		if (dimension.group != null) return;
		Widget container = this.layoutContainer;
		// The container's own runs are never grouped, so separate groups do not join through the
		// parent.
		if (dimension == container.horizontalRun || dimension == container.verticalRun) return;
		if (parentChain == null) {
			parentChain = new RunGroup();
			parentChain.firstRun = null;
			parentChain.runs = new ArrayList<>();
			parentChain.firstRun = dimension;
			output.add(parentChain);
		}
		// The group is set before recursing, so a path back to this run returns at once.
		dimension.group = parentChain;
		parentChain.runs.add(dimension);
		CategoryViewHolder begin = dimension.start;
		for (Bag d : (ArrayList<Bag>) begin.dependents) {
			if (d instanceof CategoryViewHolder) {
				collectDependents((CategoryViewHolder) d, orientation, output, parentChain);
			}
		}
		CategoryViewHolder end = dimension.end;
		for (Bag d : (ArrayList<Bag>) end.dependents) {
			if (d instanceof CategoryViewHolder) {
				collectDependents((CategoryViewHolder) d, orientation, output, parentChain);
			}
		}
		if (orientation == 1 && dimension instanceof VerticalRun) {
			for (Bag d : (ArrayList<Bag>) ((VerticalRun) dimension).baseline.dependents) {
				if (d instanceof CategoryViewHolder) {
					collectDependents((CategoryViewHolder) d, orientation, output, parentChain);
				}
			}
		}
		for (CategoryViewHolder target : (ArrayList<CategoryViewHolder>) begin.targets) {
			collectDependents(target, orientation, output, parentChain);
		}
		for (CategoryViewHolder target : (ArrayList<CategoryViewHolder>) end.targets) {
			collectDependents(target, orientation, output, parentChain);
		}
		if (orientation == 1 && dimension instanceof VerticalRun) {
			for (CategoryViewHolder target : (ArrayList<CategoryViewHolder>) ((VerticalRun) dimension).baseline.targets) {
				collectDependents(target, orientation, output, parentChain);
			}
		}
	}

	/**
	 * For each child, this adjusts the match modes from percent and ratio, copies behaviors and
	 * modes into the runs, and measures right away any size that does not depend on other widgets.
	 * Those widgets get resolved dimensions and measured set to true. Others may only get a wrap
	 * value, which later passes complete.
	 */
	public final void measureWidgets(final WidgetContainer container) {
		for (Widget widget : (ArrayList<Widget>) container.children) {
			int[] behaviors = widget.dimensionBehaviors;
			int horizontal = behaviors[0];
			int vertical = behaviors[1];
			// Widgets with visibility 8 are marked measured without a measure call.
			if (widget.visibility == 8) {
				widget.measured = true;
				continue;
			}
			float percentWidth = widget.percentWidth;
			// A percent below 1 with behavior 3 switches the match mode to 2. A percent of exactly
			// 1 leaves the mode as it is.
			if (percentWidth < 1.0F && horizontal == 3) {
				widget.matchDefaultWidth = 2;
			}
			float percentHeight = widget.percentHeight;
			if (percentHeight < 1.0F && vertical == 3) {
				widget.matchDefaultHeight = 2;
			}
			// A positive ratio sets mode 3 on the behavior-3 side when the other side is 1 or 2.
			// When both sides are 3, only a side still at mode 0 changes.
			if (widget.dimensionRatio > 0.0F) {
				if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
					widget.matchDefaultWidth = 3;
				} else if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
					widget.matchDefaultHeight = 3;
				} else if (horizontal == 3 && vertical == 3) {
					if (widget.matchDefaultWidth == 0) {
						widget.matchDefaultWidth = 3;
					}
					if (widget.matchDefaultHeight == 0) {
						widget.matchDefaultHeight = 3;
					}
				}
			}
			Anchor right = widget.right;
			Anchor left = widget.left;
			// Behavior 3 with mode 1 counts as 2 when either horizontal anchor has no target. Only
			// the local value changes, and that value is what gets copied into the run.
			if (horizontal == 3 && widget.matchDefaultWidth == 1 && (left.target == null || right.target == null)) {
				horizontal = 2;
			}
			Anchor bottom = widget.bottom;
			Anchor top = widget.top;
			if (vertical == 3 && widget.matchDefaultHeight == 1 && (top.target == null || bottom.target == null)) {
				vertical = 2;
			}
			WidgetRun horizontalRun = widget.horizontalRun;
			horizontalRun.dimensionBehavior = horizontal;
			int matchWidth = widget.matchDefaultWidth;
			horizontalRun.matchConstraintsType = matchWidth;
			WidgetRun verticalRun = widget.verticalRun;
			verticalRun.dimensionBehavior = vertical;
			int matchHeight = widget.matchDefaultHeight;
			verticalRun.matchConstraintsType = matchHeight;
			// This branch runs unless both sides are 1, 2 or 4. Those cases fall through to the
			// direct measure at the end.
			if (horizontal != 4 && horizontal != 1 && horizontal != 2 || vertical != 4 && vertical != 1 && vertical != 2) {
				int[] containerBehaviors = container.dimensionBehaviors;
				Anchor[] anchors = widget.anchors;
				if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
					if (matchWidth == 3) {
						if (vertical == 2) {
							// A height at behavior 2 is measured first, so the ratio below works
							// from a real height.
							this.applyMeasure(2, 0, 2, 0, widget);
						}
						int height = widget.getHeight();
						// Width is height times the ratio, rounded by adding 0.5: height 100 with
						// ratio 1.5 gives 150, and height 33 with ratio 0.5 gives 17.
						this.applyMeasure(1, (int) (height * widget.dimensionRatio + 0.5F), 1, height, widget);
						widget.horizontalRun.dimension.resolve(widget.getWidth());
						widget.verticalRun.dimension.resolve(widget.getHeight());
						widget.measured = true;
						continue;
					}
					if (matchWidth == 1) {
						this.applyMeasure(2, 0, vertical, 0, widget);
						// Only a wrap value is stored here. The width stays unresolved and
						// measured stays false.
						widget.horizontalRun.dimension.wrapValue = widget.getWidth();
						continue;
					}
					if (matchWidth == 2) {
						int parentBehavior = containerBehaviors[0];
						// A percent width is measured only when the container's horizontal
						// behavior is 1 or 4. For example, 0.25 of a 400-wide container gives 100.
						// Otherwise it falls through to the checks below.
						if (parentBehavior == 1 || parentBehavior == 4) {
							this.applyMeasure(1, (int) (percentWidth * container.getWidth() + 0.5F), vertical, widget.getHeight(), widget);
							widget.horizontalRun.dimension.resolve(widget.getWidth());
							widget.verticalRun.dimension.resolve(widget.getHeight());
							widget.measured = true;
							continue;
						}
					} else if (anchors[0].target == null || anchors[1].target == null) {
						this.applyMeasure(2, 0, vertical, 0, widget);
						widget.horizontalRun.dimension.resolve(widget.getWidth());
						widget.verticalRun.dimension.resolve(widget.getHeight());
						widget.measured = true;
						continue;
					}
				}
				if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
					if (matchHeight == 3) {
						if (horizontal == 2) {
							this.applyMeasure(2, 0, 2, 0, widget);
						}
						int width = widget.getWidth();
						float ratio = widget.dimensionRatio;
						// A dimensionRatioSide of -1 inverts the ratio: width 200 with ratio 2
						// gives height 100 instead of 400.
						if (widget.dimensionRatioSide == -1) {
							ratio = 1.0F / ratio;
						}
						this.applyMeasure(1, width, 1, (int) (width * ratio + 0.5F), widget);
						widget.horizontalRun.dimension.resolve(widget.getWidth());
						widget.verticalRun.dimension.resolve(widget.getHeight());
						widget.measured = true;
						continue;
					}
					if (matchHeight == 1) {
						this.applyMeasure(horizontal, 0, 2, 0, widget);
						// Only a wrap height is stored, so the widget stays unmeasured.
						widget.verticalRun.dimension.wrapValue = widget.getHeight();
						continue;
					}
					if (matchHeight == 2) {
						int parentBehavior = containerBehaviors[1];
						if (parentBehavior == 1 || parentBehavior == 4) {
							this.applyMeasure(horizontal, widget.getWidth(), 1, (int) (percentHeight * container.getHeight() + 0.5F), widget);
							widget.horizontalRun.dimension.resolve(widget.getWidth());
							widget.verticalRun.dimension.resolve(widget.getHeight());
							widget.measured = true;
							continue;
						}
					} else if (anchors[2].target == null || anchors[3].target == null) {
						this.applyMeasure(2, 0, vertical, 0, widget);
						widget.horizontalRun.dimension.resolve(widget.getWidth());
						widget.verticalRun.dimension.resolve(widget.getHeight());
						widget.measured = true;
						continue;
					}
				}
				// Both sides at 3: only when both modes are 2 and the container is at 1 on both
				// axes is the widget measured from percents. Any side at mode 1 triggers a wrap
				// measure that stores wrap values on both runs.
				if (horizontal == 3 && vertical == 3) {
					if (matchWidth != 1 && matchHeight != 1) {
						if (matchHeight == 2 && matchWidth == 2 && containerBehaviors[0] == 1 && containerBehaviors[1] == 1) {
							this.applyMeasure(1, (int) (percentWidth * container.getWidth() + 0.5F), 1, (int) (percentHeight * container.getHeight() + 0.5F), widget);
							widget.horizontalRun.dimension.resolve(widget.getWidth());
							widget.verticalRun.dimension.resolve(widget.getHeight());
							widget.measured = true;
						}
						continue;
					}
					this.applyMeasure(2, 0, 2, 0, widget);
					widget.horizontalRun.dimension.wrapValue = widget.getWidth();
					widget.verticalRun.dimension.wrapValue = widget.getHeight();
				}
				continue;
			}
			// fixed or parent-filling sizes in both directions can be measured right away
			int width = widget.getWidth();
			// Behavior 4 uses the container size minus both margins and is measured as 1. For
			// example, container width 360 with margins 16 and 8 gives 336.
			if (horizontal == 4) {
				width = container.getWidth() - left.margin - right.margin;
				horizontal = 1;
			}
			int height = widget.getHeight();
			if (vertical == 4) {
				height = container.getHeight() - top.margin - bottom.margin;
				vertical = 1;
			}
			this.applyMeasure(horizontal, width, vertical, height, widget);
			widget.horizontalRun.dimension.resolve(widget.getWidth());
			widget.verticalRun.dimension.resolve(widget.getHeight());
			widget.measured = true;
		}
	}

	/**
	 * Rebuilds runs and groups from scratch. Guidelines get a new GuidelineRun and have their own
	 * runs cleared. A widget in a chain contributes its ChainRun, created once and then reused. A
	 * HashSet keeps each ChainRun instance once. Other widgets add their own two runs, and helpers
	 * also add a HelperRun. All runs are cleared, then every run not owned by the root applies.
	 * Groups are collected only after that.
	 */
	public final void buildDependencyGraph() {
		ArrayList dimensions = this.runs;
		dimensions.clear();
		WidgetContainer a = this.horizontalRoot;
		a.horizontalRun.clear();
		a.verticalRun.clear();
		dimensions.add(a.horizontalRun);
		dimensions.add(a.verticalRun);
		HashSet set = null;
		for (Widget widget : (ArrayList<Widget>) a.children) {
			if (widget instanceof Guideline) {
				WidgetRun run = new GuidelineRun(widget);
				widget.horizontalRun.clear();
				widget.verticalRun.clear();
				run.orientation = ((Guideline) widget).orientation;
				dimensions.add(run);
				continue;
			}
			if (widget.isInHorizontalChain()) {
				if (widget.horizontalChainRun == null) {
					widget.horizontalChainRun = new ChainRun(widget, 0);
				}

				if (set == null) {
					set = new HashSet<>();
				}

				set.add(widget.horizontalChainRun);
			} else {
				dimensions.add(widget.horizontalRun);
			}

			if (widget.isInVerticalChain()) {
				if (widget.verticalChainRun == null) {
					widget.verticalChainRun = new ChainRun(widget, 1);
				}

				if (set == null) {
					set = new HashSet<>();
				}

				set.add(widget.verticalChainRun);
			} else {
				dimensions.add(widget.verticalRun);
			}

			if (widget instanceof HelperWidget) {
				dimensions.add(new HelperRun(widget));
			}
		}

		// Chain runs are appended after all per-widget runs, in the set's iteration order.
		if (set != null) {
			dimensions.addAll(set);
		}

		for (WidgetRun dimension : (ArrayList<WidgetRun>) dimensions) {
			dimension.clear();
		}

		for (WidgetRun e : (ArrayList<WidgetRun>) dimensions) {
			// The root's own runs are listed but never applied.
			if (e.widget != a) {
				e.apply();
			}
		}

		ArrayList chains = this.groups;
		chains.clear();
		Widget layout = this.layoutContainer;
		this.addTargetDependents(layout.horizontalRun, 0, chains);
		this.addTargetDependents(layout.verticalRun, 1, chains);
		this.dirty = false;
	}

	public final int computeMaxDimension(final WidgetContainer container, final int w) {
		// computes the largest size needed by the run groups of one orientation
		ArrayList chains = this.groups;
		int size = chains.size();
		long max = 0L;
		for (int index = 0; index < size; index++) {
			WidgetRun run = ((RunGroup) chains.get(index)).firstRun;
			long l;
			// A group whose first run has the other orientation counts as 0. A ChainRun is matched
			// by its orientation field, and any other run by being a HorizontalRun for w 0 or a
			// VerticalRun otherwise.
			if (run instanceof ChainRun ? ((ChainRun) run).orientation != w : w == 0 ? !(run instanceof HorizontalRun) : !(run instanceof VerticalRun)) {
				l = 0L;
			} else {
				CategoryViewHolder containerStart = (w == 0 ? container.horizontalRun : container.verticalRun).start;
				CategoryViewHolder containerEnd = (w == 0 ? container.horizontalRun : container.verticalRun).end;
				boolean startLinked = run.start.targets.contains(containerStart);
				CategoryViewHolder end = run.end;
				boolean endLinked = end.targets.contains(containerEnd);
				long wrap = run.wrapDimension();
				CategoryViewHolder begin = run.start;
				// Both ends attached to the container: the gaps from both traversals are combined
				// through the widget's bias on that axis.
				if (startLinked && endLinked) {
					long maxPosition = RunGroup.traverseStart(begin, 0L);
					long minPosition = RunGroup.traverseEnd(end, 0L);
					long endGap = maxPosition - wrap;
					int endMargin = end.margin;
					if (endGap >= -endMargin) {
						endGap += (long) endMargin;
					}

					long beforeStart = -minPosition - wrap;
					long startMargin = begin.margin;
					long startGap = beforeStart - startMargin;
					if (startGap >= startMargin) {
						startGap -= startMargin;
					}

					Widget widget = run.widget;
					float bias;
					if (w == 0) {
						bias = widget.horizontalBias;
					} else if (w == 1) {
						bias = widget.verticalBias;
					} else {
						bias = -1.0F;
					}

					// A bias of 0 or less makes total 0, so the size is wrap plus start margin
					// minus end margin. With bias 0.5 and both gaps 10, total is 40 and the size
					// is wrap plus 40 before margins.
					float total = bias > 0.0F ? (long) (endGap / (1.0F - bias) + startGap / bias) : 0L;
					long dimension = (long) (total * bias + 0.5F) + wrap + (long) ((1.0F - bias) * total + 0.5F);
					l = begin.margin + dimension - end.margin;
				} else if (startLinked) {
					// Only the start attached: the larger of the start traversal and the start
					// margin plus wrap.
					l = Math.max(RunGroup.traverseStart(begin, begin.margin), begin.margin + wrap);
				} else if (endLinked) {
					// Only the end attached: the end traversal and the end margin are negated
					// before the comparison.
					l = Math.max(-RunGroup.traverseEnd(end, end.margin), -end.margin + wrap);
				} else {
					long startMargin = begin.margin;
					l = run.wrapDimension() + startMargin - end.margin;
				}
			}

			max = Math.max(max, l);
		}

		return (int) max;
	}

	/**
	 * A dependent that is a node is grouped from itself. A dependent that is a WidgetRun is
	 * grouped from its start node when found through target's start, and from its end node when
	 * found through target's end. Every call passes a null group, so each unvisited dependent
	 * starts a new RunGroup.
	 */
	public final void addTargetDependents(final WidgetRun target, final int w, final ArrayList output) {
		// add dependents recursively to the dependency graph.
		Iterator iterator = target.start.dependents.iterator();
		while (iterator.hasNext()) {
			Bag d = (Bag) iterator.next();
			if (d instanceof CategoryViewHolder) {
				this.collectDependents((CategoryViewHolder) d, w, output, null);
			} else if (d instanceof WidgetRun) {
				this.collectDependents(((WidgetRun) d).start, w, output, null);
			}
		}

		CategoryViewHolder end = target.end;
		for (Bag d : (ArrayList<Bag>) end.dependents) {
			if (d instanceof CategoryViewHolder) {
				this.collectDependents((CategoryViewHolder) d, w, output, null);
			} else if (d instanceof WidgetRun) {
				this.collectDependents(((WidgetRun) d).end, w, output, null);
			}
		}

		if (w == 1) {
			// For w 1, target is cast to VerticalRun to reach its baseline, and only node
			// dependents are followed there.
			for (Bag d : (ArrayList<Bag>) ((VerticalRun) target).baseline.dependents) {
				if (d instanceof CategoryViewHolder) {
					this.collectDependents((CategoryViewHolder) d, w, output, null);
				}
			}
		}

	}

	/**
	 * Fills the shared measureResult, has chainRunner measure the widget, then copies the width,
	 * height, baseline flag and baseline distance back. Callers read getWidth and getHeight right
	 * after this call.
	 */
	public final void applyMeasure(int horizontalBehavior, int width, int verticalBehavior, int height, Widget widget) {
		Measure measure = this.measureResult;
		measure.horizontalBehavior = horizontalBehavior;
		measure.verticalBehavior = verticalBehavior;
		measure.horizontalDimension = width;
		measure.verticalDimension = height;
		this.chainRunner.measure(widget, measure);
		widget.setWidth(measure.measuredWidth);
		widget.setHeight(measure.measuredHeight);
		widget.hasBaseline = measure.measuredHasBaseline;
		widget.setBaselineDistance(measure.measuredBaseline);
	}

	/**
	 * A second pass over children not yet measured. If both dimensions are resolved, the widget is
	 * measured at those values. If one is resolved and the other wraps (behavior 2, or 3 with mode
	 * 1), the wrapping side is measured at behavior 2. A wrapping side at behavior 3 only records
	 * its wrap value and leaves the widget unmeasured. Otherwise that side resolves and the widget
	 * is marked measured.
	 */
	public final void applyDirectMeasures() {
		for (Widget widget : (ArrayList<Widget>) this.layoutContainer.children) {
			if (widget.measured) {
				continue;
			}
			int[] behaviors = widget.dimensionBehaviors;
			int verticalWraps = 0;
			int horizontal = behaviors[0];
			int vertical = behaviors[1];
			int matchWidth = widget.matchDefaultWidth;
			int matchHeight = widget.matchDefaultHeight;
			int horizontalWraps = horizontal != 2 && (horizontal != 3 || matchWidth != 1) ? 0 : 1;
			if (vertical == 2 || vertical == 3 && matchHeight == 1) {
				verticalWraps = 1;
			}
			CategoryViewHolder horizontalDimension = widget.horizontalRun.dimension;
			boolean horizontalResolved = horizontalDimension.resolved;
			CategoryViewHolder verticalDimension = widget.verticalRun.dimension;
			boolean verticalResolved = verticalDimension.resolved;
			if (horizontalResolved && verticalResolved) {
				this.applyMeasure(1, horizontalDimension.value, 1, verticalDimension.value, widget);
				widget.measured = true;
			} else if (horizontalResolved && verticalWraps != 0) {
				this.applyMeasure(1, horizontalDimension.value, 2, verticalDimension.value, widget);
				if (vertical == 3) {
					widget.verticalRun.dimension.wrapValue = widget.getHeight();
				} else {
					widget.verticalRun.dimension.resolve(widget.getHeight());
					widget.measured = true;
				}
			} else if (verticalResolved && horizontalWraps != 0) {
				this.applyMeasure(2, horizontalDimension.value, 1, verticalDimension.value, widget);
				if (horizontal == 3) {
					widget.horizontalRun.dimension.wrapValue = widget.getWidth();
				} else {
					widget.horizontalRun.dimension.resolve(widget.getWidth());
					widget.measured = true;
				}
			}
			// Only widgets measured in this pass get here, and their baseline resolves from the
			// distance that applyMeasure set.
			if (widget.measured) {
				BaselineNode baseline = widget.verticalRun.baselineDimension;
				if (baseline != null) {
					baseline.resolve(widget.baselineDistance);
				}
			}
		}
	}
}
