/*
 * Runs one pet's behaviour each tick. updateAi branches on state: state 0 plays the current
 * action's animation and chains to the next action when the last frame is reached, state 1 walks
 * posX and posY toward the target, and states 2 to 5 hand off to the PetBase step methods. Action
 * changes made here go through onActionChanged, which resets the frame and picks the sprite pose
 * through mapActionToPose. Idle time is counted in idleCounter before a random action and move
 * direction are chosen. After a hit, energy decides between recovery (action 5), a held last frame
 * (action 6) or a queued revive. An effect sequence that is running is stepped after the state
 * work.
 */
package unnamed;

public final class Pet extends PetBase implements Actor {
    /**
     * Ticks between idle decisions. idleCounter counts down from this value and is refilled when
     * it reaches zero, so with 20 a new action is picked on every 21st idle tick.
     */
    private int idleDelay;
    private int idleCounter;
    
    /**
     * The first idle decision comes only after the full delay, because idleCounter starts equal to
     * idleDelay.
     */
    public Pet(final byte slot, final GameWorld world) {
        super(slot, world);
        this.idleDelay = 20;
        this.idleCounter = this.idleDelay;
    }
    
    /**
     * One random draw is split into three bands: below 40 gives action 40, 40 to 79 gives action
     * 44, and anything higher gives action 1, the action that moves the pet in updateAi.
     */
    public final byte defaultAction() {
        final int c = super.world.nextRandom(100);
        if (c < 40) {
            return 40;
        }
        if (c < 80) {
            return 44;
        }
        return 1;
    }
    
    /**
     * Returns the body sprite sequence used for an action. Several actions share a pose (1 and 37
     * use 1, 30 and 31 use 8, 32 and 33 use 7). Any code not listed, such as 22, falls back to
     * pose 0.
     */
    private static byte mapActionToPose(final byte action) {
        switch (action) {
            case 0: {
                return 0;
            }
            case 1:
            case 37: {
                return 1;
            }
            case 44: {
                return 10;
            }
            case 40: {
                return 2;
            }
            case 30:
            case 31: {
                return 8;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 5;
            }
            case 6: {
                return 6;
            }
            case 32:
            case 33: {
                return 7;
            }
            case 35: {
                return 9;
            }
            case 3: {
                return 3;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * The frame is reset even when the pose does not change, so re-entering the current action
     * restarts its animation. A pose change goes through setPose, which for a nonzero pose also
     * makes the next advanceFrame hold frame 0 once.
     */
    @Override
    public final void onActionChanged(final byte action) {
        this.action = action;
        super.frame = 0;
        if (super.pose != mapActionToPose(action)) {
            this.setPose(mapActionToPose(action));
            super.frame = 0;
        }
    }
    
    /**
     * Called once per tick. States 0 and 1 are handled inline, state 11 only refreshes the facing
     * transform, states 2 to 5 delegate to PetBase, and any other state does nothing before the
     * effect sequence check at the end.
     */
    public final void updateAi() {
        switch (super.state) {
            case 0:
            case 1:
            case 11: {
                switch (super.state) {
                    case 0: {
                        // In state 0 the action decides the step. One-shot actions play until the
                        // sprite's last frame and then switch through onActionChanged, which also
                        // puts the frame back to 0. Actions not listed here just loop their
                        // animation.
                        switch (this.action) {
                            default: {
                                this.advanceFrame();
                                break;
                            }
                            // Action 6 plays once and then stays on its last frame, because
                            // advanceFrame is skipped there. This method never leaves action 6 by
                            // itself.
                            case 6: {
                                if (super.frame != this.getSprite().getFrameCount() - 1) {
                                    this.advanceFrame();
                                }
                                this.updateFacing();
                                break;
                            }
                            case 5: {
                                if (super.frame == this.getSprite().getFrameCount() - 1) {
                                    this.onActionChanged((byte)0);
                                }
                                else {
                                    this.advanceFrame();
                                }
                                this.updateFacing();
                                break;
                            }
                            // Action 22 plays to its end and then branches on energy. Positive
                            // energy leads to action 5, which plays out into action 0. Energy at
                            // or below zero ends in the held action 6.
                            case 22: {
                                if (this.energy > 0) {
                                    if (super.frame == this.getSprite().getFrameCount() - 1) {
                                        this.onActionChanged((byte)5);
                                    }
                                    else {
                                        this.advanceFrame();
                                    }
                                    this.updateFacing();
                                    break;
                                }
                                if (super.frame == this.getSprite().getFrameCount() - 1) {
                                    this.onActionChanged((byte)6);
                                    break;
                                }
                                this.advanceFrame();
                                break;
                            }
                            case 40: {
                                if (super.frame == this.getSprite().getFrameCount() - 1) {
                                    this.onActionChanged((byte)0);
                                }
                                else {
                                    this.advanceFrame();
                                }
                                break;
                            }
                            case 44: {
                                if (super.frame == this.getSprite().getFrameCount() - 1) {
                                    this.onActionChanged((byte)0);
                                }
                                else {
                                    this.advanceFrame();
                                }
                                break;
                            }
                            // With no energy left, a queued revive wins over the animation.
                            // consumeQueued runs configure again to refill energy and sets state
                            // 1, and the world is notified on the same tick without touching the
                            // frame.
                            case 3: {
                                if (this.energy <= 0) {
                                    if (this.consumeQueued()) {
                                        super.world.onRevive();
                                        break;
                                    }
                                    if (super.frame == this.getSprite().getFrameCount() - 1) {
                                        this.onActionChanged((byte)6);
                                        break;
                                    }
                                    this.advanceFrame();
                                    break;
                                }
                                else {
                                    if (super.frame == this.getSprite().getFrameCount() - 1) {
                                        this.onActionChanged((byte)5);
                                        break;
                                    }
                                    this.advanceFrame();
                                    break;
                                }
                            }
                            case 4: {
                                // pushed back a little during the middle frames of the hit animation
                                switch (this.frame) {
                                    case 5:
                                    case 6:
                                    case 7: {
                                        // The bounds are checked on the drawn location from
                                        // setLocation, but the shift is applied to posX. Facing 0
                                        // moves 2 to the left and facing 2 moves 2 to the right,
                                        // so if each of frames 5 to 7 lasts one tick the push
                                        // totals 6.
                                        if (super.facing == 0 && this.getLocX() > 30) {
                                            super.posX -= 2;
                                            break;
                                        }
                                        if (super.facing == 2 && this.getLocX() < 210) {
                                            super.posX += 2;
                                            break;
                                        }
                                        break;
                                    }
                                }
                                // From here the outcome is the same as for action 3: revive, held
                                // action 6, or recovery through action 5.
                                if (this.energy <= 0) {
                                    if (this.consumeQueued()) {
                                        super.world.onRevive();
                                        break;
                                    }
                                    if (super.frame == this.getSprite().getFrameCount() - 1) {
                                        this.onActionChanged((byte)6);
                                        break;
                                    }
                                    this.advanceFrame();
                                    break;
                                }
                                else {
                                    if (super.frame == this.getSprite().getFrameCount() - 1) {
                                        this.onActionChanged((byte)5);
                                        break;
                                    }
                                    this.advanceFrame();
                                    break;
                                }
                            }
                            // Actions 30 and 31 chain into action 4, so their animation is
                            // followed by action 4's push-back and energy check.
                            case 30:
                            case 31: {
                                if (super.frame == this.getSprite().getFrameCount() - 1) {
                                    this.onActionChanged((byte)4);
                                }
                                else {
                                    this.advanceFrame();
                                }
                                this.updateFacing();
                                break;
                            }
                            case 33: {
                                this.advanceFrame();
                                break;
                            }
                            // Action 32 does not advance its animation. It only counts down
                            // countdown, and at zero it switches to action 33 and refills
                            // countdown from countdownStart, so with 60 the wait is 61 ticks.
                            case 32: {
                                if (super.countdown > 0) {
                                    --super.countdown;
                                }
                                else {
                                    this.onActionChanged((byte)33);
                                    super.state = 0;
                                    super.countdown = super.countdownStart;
                                }
                                this.updateFacing();
                                break;
                            }
                            case 37: {
                                this.advanceFrame();
                                this.updateFacing();
                                break;
                            }
                            // While action 1 plays, every frame before the last first calls
                            // performBehavior, which moves posX and posY by at most one unit in
                            // the direction set by chooseBehavior, and then advances. The last
                            // frame returns to action 0.
                            case 1: {
                                if (super.frame == this.getSprite().getFrameCount() - 1) {
                                    this.onActionChanged((byte)0);
                                }
                                else {
                                    this.performBehavior();
                                    this.advanceFrame();
                                }
                                this.updateFacing();
                                break;
                            }
                            case 0: {
                                if (super.state == 0) {
                                    // The idle countdown only runs during action 0. At zero a new
                                    // direction is chosen and a draw picks the next action: below
                                    // 10 restarts action 0, 10 to 39 starts moving with action 1,
                                    // and higher values play action 37, which this method loops
                                    // without ending.
                                    if (this.idleCounter == 0) {
                                        this.idleCounter = this.idleDelay;
                                        this.chooseBehavior();
                                        final int c = super.world.nextRandom(100);
                                        this.onActionChanged((c < 10) ? (byte)0 : ((c < 40) ? (byte)1 : (byte)37));
                                    }
                                    else {
                                        --this.idleCounter;
                                    }
                                }
                                this.updateFacing();
                                this.advanceFrame();
                                break;
                            }
                        }
                        this.updateFacing();
                        break;
                    }
                    // State 1 spends one tick switching to pose 1 if needed. After that, each tick
                    // steps posX and posY one unit toward the target on each axis on its own.
                    // Example: from (3, 5) to (5, 6), the first tick gives (4, 6) and the second
                    // gives (5, 6), after which state 0 and action 0 follow.
                    case 1: {
                        if (super.pose != 1) {
                            this.setPose((byte)1);
                        }
                        else {
                            if (super.posX < super.targetX) {
                                ++super.posX;
                            }
                            else if (super.posX > super.targetX) {
                                --super.posX;
                            }
                            if (super.posY < super.targetY) {
                                ++super.posY;
                            }
                            else if (super.posY > super.targetY) {
                                --super.posY;
                            }
                            if (super.posX == super.targetX && super.posY == super.targetY) {
                                super.state = 0;
                                this.onActionChanged((byte)0);
                            }
                            this.advanceFrame();
                        }
                        this.updateFacing();
                        break;
                    }
                    case 2: {
                        if (this.action == 35) {
                            this.advanceFrame();
                            if (super.frame == this.getSprite().getFrameCount() - 1) {
                                super.state = 0;
                                this.onActionChanged((byte)0);
                                break;
                            }
                            break;
                        }
                        else {
                            this.onActionChanged((byte)35);
                            break;
                        }
                    }
                    case 3: {
                        if (super.pose != 1) {
                            this.setPose((byte)1);
                            break;
                        }
                        this.advanceFrame();
                        if (super.posX < super.targetX) {
                            ++super.posX;
                        }
                        else if (super.posX > super.targetX) {
                            --super.posX;
                        }
                        if (super.posY < super.targetY) {
                            ++super.posY;
                        }
                        else if (super.posY > super.targetY) {
                            --super.posY;
                        }
                        if (super.posX == super.targetX && super.posY == super.targetY) {
                            super.state = 2;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.action != 0) {
                            this.onActionChanged((byte)0);
                            break;
                        }
                        if (super.frame == this.getSprite().getFrameCount() - 1) {
                            super.state = 1;
                        }
                        this.advanceFrame();
                        break;
                    }
                }
                this.updateFacing();
                break;
            }
            case 2: {
                this.stepMove();
                this.updateFacing();
                break;
            }
            case 3: {
                this.stepWait();
                break;
            }
            case 4: {
                this.stepGuard();
                break;
            }
            case 5: {
                this.stepIdle();
                break;
            }
        }
        // The effect sequence runs alongside any state, after the state step, and ends by itself
        // once stepSequence clears busy.
        if (this.busy) {
            this.stepSequence();
        }
    }
}
