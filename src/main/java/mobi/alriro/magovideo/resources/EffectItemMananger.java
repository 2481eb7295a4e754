/*
 * Marker base type for effect item managers; adds nothing to WBManager.
 */
package mobi.alriro.magovideo.resources;

import mobi.alriro.lib.resource.manager.WBManager;

public abstract class EffectItemMananger implements WBManager {
}
