/*
 * Serializable base for snapshots, holding a material id and an originator mark; contains matches
 * a snapshot to an originator by comparing marks.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

public abstract class ObjectMemento implements Serializable{
	private static final long serialVersionUID = 1L;
	protected String materialId;
	protected long originatorMark;
	public String getMaterialId() {
		return materialId;
	}
	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}


	public void setOriginatorMark(long originatorMark){
		this.originatorMark = originatorMark;
	}

	public long getOriginatorMark(){
		return originatorMark;
	}

	/**
	 * Matches on the mark alone; the material id plays no part.
	 */
	public boolean contains(ObjectOriginator originator){
		return originator.getOriginatorMark() == this.originatorMark;
	}
}
