/*
 * Keeps one process-wide outline as a flat array of nodes in document order, where a node's depth
 * is given by its level. buildTree must run first: it walks the array with a stack of open
 * ancestors to fill each node's parent, index and hasChildren. collectVisible then picks the rows
 * to show around a target and rewrites the visible flags, and getChildren reads those flags to
 * list one node's expanded subtree. findByPage stops at the first entry at or past the page, so it
 * relies on page numbers not decreasing through the array.
 */
package com.nd.android.pandareader.bookread.pdf;

import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;

public final class OutlineManager {
	public OutlineNode[] nodes;
	public int           nodeCount;
	
	/**
	 * Shared instance behind every static method; reset discards it along with its nodes.
	 */
	private static OutlineManager instance;
	
	public static void reset()
	{
		// The next getInstance builds a fresh manager whose nodes is null, so buildTree does
		// nothing, collectVisible and getChildren give empty lists and findByPage gives null until
		// nodes is assigned again.
		instance = null;
	}
	
	public static OutlineManager getInstance() {
		// Created on first use; nodes stays null until assigned from outside.
		if (instance == null) {
			instance = new OutlineManager();
		}
		
		return instance;
	}
	
	// 按层级为每个节点设定parent、index和hasChildren
	public static void buildTree() {
		// A deeper node becomes the child of the stack top; an equal or shallower one pops until a
		// shallower ancestor remains. Example with levels 0,1,2,1: node 1 gets parent 0, node 2
		// gets parent 1, and the last node pops 2 and 1 to get parent 0.
		OutlineNode[] nodes = getInstance().nodes;
		
		recycleNodes(nodes);
		
		if (nodes != null && nodes.length > 0) {
			Stack<OutlineNode> parents = new Stack<OutlineNode>();
			
			for (int i = 0; i < nodes.length; ++i) {
				OutlineNode c = nodes[i];
				if (c == null)
					continue;
				
				c.parent = null;
				// The array position, which getChildren compares to tell nodes before the parent
				// from nodes after it.
				c.index = i;
				c.visible = false;
				
				// Only the first non-null node lands here; later roots go through the popping
				// branch and keep a null parent.
				if (parents.isEmpty()) {
					parents.push(c);
				}
				else if (parents.peek().level < c.level) {
					c.parent = parents.peek();
					c.parent.hasChildren = true;
					c.parent.visible = true;
					
					parents.push(c);
				}
				else {
					// Pop every open entry at or below c's depth, since none of them can be c's
					// ancestor.
					while (!parents.isEmpty()) {
						OutlineNode p = parents.peek();
						if (p.level < c.level) {
							break;
						}
						
						parents.pop();
					}
						
					if (!parents.isEmpty()) {
						// The parent found here already has hasChildren set: a node stays on the
						// stack only if the node right after it was deeper and took the branch
						// above.
						c.parent = parents.peek();
					}
					
					parents.push(c);
				}
			}
		}
		
		recycleNodes(nodes);
	}
	
	/**
	 * Fills visibleNodes with the roots plus every node whose parent is the target (when it has
	 * children) or one of its ancestors, i.e. the outline expanded along the path to target.
	 * Example with A(0) B(1) C(2) D(1) E(0) and target C: the set is {B, A}, so A, B, C, D and E
	 * are listed and A and B end up visible.
	 */
	public static void collectVisible(ArrayList<OutlineNode> visibleNodes, OutlineNode target) {
		if (visibleNodes == null) {
			return;
		}
		
		visibleNodes.clear();
		
		// 只需关心parents和children
		HashSet<OutlineNode> parentsAndSelf = new HashSet<OutlineNode>();
		// With a null target the set stays empty, so only level-0 nodes are listed.
		if (target != null) {
			// 把自身的孩子也算上
			if (target.hasChildren)
				parentsAndSelf.add(target);
			
			OutlineNode t = target;
			// Climbs parent links until a level-0 node, which is added itself, or a node with no
			// parent.
			while (true) {
				// 收集所有的长辈节点
				if (t.level == 0) {
					parentsAndSelf.add(t);
					break;
				}
				
				if (t.parent == null)
					break;
				
				parentsAndSelf.add(t.parent);
				t = t.parent;
			}
		}
		
		Logger.error(target);
		
		recycleNodes(parentsAndSelf);
		
		// 重新设定节点的visible属性
		OutlineNode[] allNodes = getInstance().nodes;
		if (allNodes != null) {
			for (OutlineNode c : allNodes) {
				if (c == null)
					continue;
				
				c.visible = false;
				// Parents come before their children in the array, so a listed parent is already
				// in visibleNodes here; visible thus ends true only for listed nodes with at least
				// one listed child.
				if (parentsAndSelf.contains(c.parent) || c.level == 0) {
					visibleNodes.add(c);
					if (c.parent != null)
						c.parent.visible = visibleNodes.contains(c.parent);
				}
			}
		}
		
		recycleNodes(visibleNodes);
	}
	
	// 此方法要在collectVisible()之后调用才能返回正确结果
	public static ArrayList<OutlineNode> getChildren(OutlineNode parent) {
		// Collects, in array order, parent's direct children plus the children of each descendant
		// whose visible and hasChildren are both set. parent must not be null, as its level and
		// index are read for every node. With the state in the collectVisible example,
		// getChildren(A) returns B, C and D, and stops at E.
		ArrayList<OutlineNode> children = new ArrayList<OutlineNode>();
		
		OutlineNode[] nodes = getInstance().nodes;
		if (nodes != null) {
			Stack<OutlineNode> parents = new Stack<OutlineNode>();
			parents.push(parent);
			
			for (OutlineNode c : nodes) {
				if (c == null)
					continue;
				
				// This skips shallower nodes before the parent and ends the scan at the first
				// shallower node after the parent, where the parent's subtree ends.
				if (c.level <= parent.level) {
					if (c.index > parent.index)
						break;
					continue;
				}
				
				if (c.parent == parent) {
					children.add(c);
				}
				else {
					if (!parents.isEmpty()) {
						OutlineNode p = parents.peek();
						if (p != null && c.parent == p) {
							children.add(c);
						}
						else {
							// Drop stacked nodes as deep as or deeper than c; what remains on top
							// is the only candidate parent.
							while (!parents.isEmpty()) {
								p = parents.peek();
								
								if (p.level >= c.level) {
									parents.pop();
									continue;
								}
								
								break;
							}
							
							if (!parents.isEmpty()) {
								if (c.parent == parents.peek()) {
									children.add(c);
								}
							}
						}
					}
				}
				
				// Expanded nodes are pushed so their own children are recognised further down the
				// scan.
				if (c.visible && c.hasChildren)
					parents.push(c);
			}
		}
		
		return children;
	}
	
	/// 查找该页所在的目录项（页码不大于该页的最后一项）
	public static OutlineNode findByPage(int pageno) {
		OutlineNode matched = null;
		
		OutlineNode[] nodes = getInstance().nodes;
		if (nodes != null) {
			for (OutlineNode c : nodes) {
				if (c == null)
					continue;
				
				// Example with entry pages 0, 3, 7: page 5 stops at 7 and returns the entry for 3,
				// page 7 returns the entry for 7, and a page below 0 returns null.
				if (c.page >= pageno) {
					if (c.page == pageno)
						matched = c;
					
					break;
				}
				
				matched = c;
			}
		}
		
		return matched;
	}
	
	/// 该页所在目录项的标题
	public static String getTitleByPage(int pageno) {
		OutlineNode matched = findByPage(pageno);
		
		return matched == null ? null : matched.title;
	}
	
	/**
	 * Only calls the logger, once with no argument and then once per non-null node; the nodes are
	 * not changed.
	 */
	private static void recycleNodes(OutlineNode[] fillingNodes) {
		Logger.verbose();
		
		if (fillingNodes == null || fillingNodes.length <= 0) {
			return;
		}
		
		for (OutlineNode c : fillingNodes) {
			if (c == null)
				continue;
			
			Logger.debug(c);
		}
	}
	
	/**
	 * Same logging as the array form, for a collection.
	 */
	private static void recycleNodes(Collection<OutlineNode> fillingNodes) {
		Logger.verbose();
		
		if (fillingNodes == null || fillingNodes.size() <= 0) {
			return;
		}
		
		for (OutlineNode c : fillingNodes) {
			if (c == null)
				continue;
			
			Logger.debug(c);
		}
	}
}
