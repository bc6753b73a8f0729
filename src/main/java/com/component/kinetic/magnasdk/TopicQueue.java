/*
 * Queue of MagnaVar topics built on SpliceQueue's linked nodes.
 */
package com.component.kinetic.magnasdk;

public class TopicQueue extends SpliceQueue<MagnaVar.Topic>{}
