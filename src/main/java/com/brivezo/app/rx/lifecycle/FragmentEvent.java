/*
 * Names the ten Fragment lifecycle callbacks, from attach through detach, in order.
 */
package com.brivezo.app.rx.lifecycle;

public enum FragmentEvent {
  ATTACH,
  CREATE,
  CREATE_VIEW,
  START,
  RESUME,
  PAUSE,
  STOP,
  DESTROY_VIEW,
  DESTROY,
  DETACH
}
