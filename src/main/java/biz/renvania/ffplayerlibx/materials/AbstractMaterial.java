/*
 * Adds nothing to MaterialGroup; serves as an abstract grouping base.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;

public abstract class AbstractMaterial extends MaterialGroup {

}
