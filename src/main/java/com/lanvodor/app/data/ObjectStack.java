/*
 * Declares the peek, push, pop and clear operations of a stack of items.
 */
package com.lanvodor.app.data;

public interface ObjectStack<T> {

	T peek();

	void push(T item);

	T pop();

	void clear();
}
