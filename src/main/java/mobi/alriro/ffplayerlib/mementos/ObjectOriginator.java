/*
 * Implementers also expose a long mark alongside create and restore.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 备忘录的发起者：能创建自身的备忘录，也能从备忘录中还原
 */
public interface ObjectOriginator {

	ObjectMemento createMemento();

	void restoreFromMemento(ObjectMemento memento);

	long getOriginatorMark();
}
