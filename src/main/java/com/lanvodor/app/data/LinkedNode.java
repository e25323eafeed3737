/*
 * Implements an intrusive stack: every stored element must itself be a LinkedNode, and its head
 * field serves as the link to the element below. Push, pop and the iterator all walk that chain of
 * head fields, starting from this node's head.
 */
package com.lanvodor.app.data;

import java.util.Iterator;

public class LinkedNode<T> implements ObjectStack<T>, Iterable<T> {

	T head = null;

	@Override
	public T peek() {
		return head;
	}

	public void setNext(T next) {
		head = next;
	}

	@Override
	public void push(T item) {
		((LinkedNode) item).head = head;
		head = item;
	}

	@Override
	public T pop() {
		LinkedNode item = (LinkedNode) head;
		if (item != null) {
			head = (T) item.peek();
			item.head = null;
		} else {
			item = null;
		}
		return (T) item;
	}

	@Override
	public void clear() {
		head = null;
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {

			private T pos = head;

			@Override
			public boolean hasNext() {
				return pos != null;
			}

			@Override
			public T next() {
				T last = pos;
				pos = (T) ((LinkedNode) last).peek();
				return last;
			}

			@Override
			public void remove() {
			}
		};
	}

}
