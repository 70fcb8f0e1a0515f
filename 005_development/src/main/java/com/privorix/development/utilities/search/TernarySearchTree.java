/*
 * Maps non-empty strings to values in a ternary tree. Each node holds one character, with low and
 * high branches for characters that order before or after it and an equal branch for the next
 * character of the key. put and find walk the same comparisons, and matchPrefixString uses find to
 * reach the prefix's last node before collect walks what lies below it.
 */
package com.privorix.development.utilities.search;

/**
 * Ternary search tree of String keys, its nodes ordered by CharUtility.compareCharsAlphabetically.
 */
public class TernarySearchTree {

	private Node root;

	private static class Node {
		char splitChar;
		Node low, equal, high;
		Object data;

		Node(char splitChar) {
			this.splitChar = splitChar;
		}
	}

	public void put(String key, Object value) {
		if (key == null || key.length() == 0)
			return;
		root = put(root, key, 0, value);
	}

	/**
	 * Creates missing nodes along the path and stores the value at the node of the key's last
	 * character, replacing any earlier value there.
	 */
	private Node put(Node node, String key, int i, Object value) {
		char c = key.charAt(i);
		if (node == null)
			node = new Node(c);
		int cmp = CharUtility.compareCharsAlphabetically(c, node.splitChar);
		if (cmp < 0)
			node.low = put(node.low, key, i, value);
		else if (cmp > 0)
			node.high = put(node.high, key, i, value);
		else if (i < key.length() - 1)
			node.equal = put(node.equal, key, i + 1, value);
		else
			node.data = value;
		return node;
	}

	/**
	 * Returns the value of the key, or null for "" and unknown keys.
	 */
	public Object get(String key) {
		Node node = find(key);
		return node == null ? null : node.data;
	}

	/**
	 * Returns the node of the key's last character, or null.
	 */
	private Node find(String key) {
		if (key == null || key.length() == 0)
			return null;
		Node node = root;
		int i = 0;
		while (node != null) {
			int cmp = CharUtility.compareCharsAlphabetically(key.charAt(i), node.splitChar);
			if (cmp < 0)
				node = node.low;
			else if (cmp > 0)
				node = node.high;
			else if (++i == key.length())
				return node;
			else
				node = node.equal;
		}
		return null;
	}

	/**
	 * Returns up to n whole keys that start with the prefix, in tree order and separated by a
	 * space, or "" when there is none.
	 */
	public String matchPrefixString(String prefix, int n) {
		Node node = find(prefix);
		if (node == null)
			return "";
		StringBuilder sb = new StringBuilder();
		// A one-element array, so every recursive collect call shares and decrements one counter.
		int[] left = { n };
		if (node.data != null) {
			sb.append(prefix);
			left[0]--;
		}
		collect(node.equal, new StringBuilder(prefix), sb, left);
		return sb.toString();
	}

	private void collect(Node node, StringBuilder key, StringBuilder sb, int[] left) {
		if (node == null || left[0] <= 0)
			return;
		// In-order walk: low keys first, then this node's key, then its equal subtree, then high.
		// The character is trimmed before the high branch, since that branch replaces it.
		collect(node.low, key, sb, left);
		key.append(node.splitChar);
		if (node.data != null && left[0] > 0) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(key);
			left[0]--;
		}
		collect(node.equal, key, sb, left);
		key.setLength(key.length() - 1);
		collect(node.high, key, sb, left);
	}
}
