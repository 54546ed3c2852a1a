/*
 * Mutable holder for three public values of separate generic types, filled by the constructor.
 */
package app.resources;

public class Triple<F, S, T> 
{
	public F  first;
	public S  second;
	public T  third;
	
	public Triple(F  first,  S  second, T third) {
		this.first = first;	
		this.second = second;
		this.third = third;
	}
}
