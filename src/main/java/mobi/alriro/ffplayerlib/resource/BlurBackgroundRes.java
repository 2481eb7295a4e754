/*
 * Background resource that selects blurring instead of an image; the play renderer checks for this
 * type. It holds a blur radius and an expand flag, and its memento carries the radius and the
 * name.
 */
package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.BlurBackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 模糊背景
 */

public class BlurBackgroundRes extends BackgroundRes {

	private int blurRadius;
	private boolean isExpand;
	
	public int getBlurRadius() {
		return blurRadius;
	}


	@Override
	public ObjectMemento createMemento() {
		BlurBackgroundMemento memento=new BlurBackgroundMemento();
		memento.setBlurRadius(blurRadius);
		memento.setName(getName());
		return memento;
	}

	@Override
	public long getOriginatorMark() {
		return 0;
	}

	@Override
	public void restoreFromMemento(ObjectMemento m) {
		// Only the name and radius are restored. The expand flag is not in the memento, so it
		// keeps its current value.
		if (m instanceof BlurBackgroundMemento){
			BlurBackgroundMemento memento= (BlurBackgroundMemento) m;
			setName(memento.getName());
			blurRadius = memento.getBlurRadius();
		}
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean expand) {
		isExpand = expand;
	}
}
