/*
 * Holds the shared state of one pet: combat values scaled by configure, a logical position (posX,
 * posY) that moves toward a target, a screen anchor for the body sprite, and the current action,
 * pose, frame and facing. Sprites are not stored here; every access asks the GameWorld for the
 * body or effect sprite of the pet's slot, so a slot change takes effect on the next access. A
 * subclass drives the pet each tick: action changes go through the overridable onActionChanged,
 * frames move with advanceFrame, and the protected step methods change state. A separate effect
 * sequence, begun by startSequence and stepped by stepSequence, runs while busy is set and is
 * drawn over the body by render.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PetBase {
    /**
     * Current action code. The step methods here compare it against 0, 1 and 35 and switch it
     * through onActionChanged.
     */
    public byte action;
    /**
     * stepMove writes 0 for a step to the right and 2 for a step to the left. chooseBehavior reads
     * it to offset its random draw.
     */
    public byte facing;
    /**
     * Index read by performBehavior. Only 0 to 7 move the pet; any other value moves nothing.
     */
    int behavior;
    int energy;
    int maxEnergy;
    int attackPower;
    private int defense;
    /**
     * Logical position used for the world's movement checks. It is kept apart from anchorX and
     * anchorY, which only place the sprite.
     */
    int posX;
    int posY;
    /**
     * Destination that the walking states step toward one unit per axis per tick.
     */
    int targetX;
    int targetY;
    int timeLimit;
    int state;
    boolean paused;
    int moveRange;
    GameWorld world;
    int level;
    /**
     * Index of the body sprite sequence that syncSprite selects.
     */
    byte pose;
    /**
     * Value that countdown is refilled from when Pet's action 32 finishes waiting.
     */
    int countdownStart;
    int countdown;
    private int difficulty;
    private int slot;
    /**
     * Frame within the current pose, stored as a byte and kept inside the sprite's frame count by
     * advanceFrame and syncSprite.
     */
    byte frame;
    int rank;
    private int maxFrame;
    /**
     * When false, render skips the body sprite, but the effect sprite can still be drawn.
     */
    private boolean animating;
    private int anchorX;
    private int anchorY;
    int gridSize;
    int spareH;
    int spareI;
    boolean visible;
    /**
     * Set by setPose for a nonzero pose and cleared by the next advanceFrame, which then leaves
     * the frame unchanged.
     */
    private boolean skipFrame;
    /**
     * True while an effect sequence runs. It blocks a new startSequence and makes render draw the
     * effect sprite.
     */
    boolean busy;
    private byte sequenceType;
    private byte effectSequence;
    private byte effectFrame;
    private int effectX;
    private int effectY;
    /**
     * Captured by startSequence: the opponent's position for type 0 and the pet's own position for
     * types 1 and 2. Type 1 then shifts the saved x by 2 each step.
     */
    private int savedX;
    private int savedY;
    private byte effectFacing;
    private boolean effectRestart;
    /**
     * Incremented by setState(8) and used up one at a time by consumeQueued.
     */
    private byte queuedRevives;
    private byte spareByte;
    /**
     * Energy lost on the latest applyHit, kept together with that hit's lastHit flag.
     */
    private int lastDamage;
    private boolean lastHit;

    public void onActionChanged(byte action) {}

    /**
     * The combat values set here (energy 100, attack 5, time limit 500 and the rest) hold only
     * until configure recomputes them. world and slot are stored last and are needed by every
     * sprite accessor.
     */
    public PetBase(byte slot, GameWorld world) {
        this.level = 1;
        this.difficulty = 0;
        this.energy = 100;
        this.maxEnergy = 100;
        this.attackPower = 5;
        this.defense = 5;
        this.timeLimit = 500;
        this.state = 0;
        this.moveRange = 5;
        this.gridSize = 5;
        this.spareH = 0;
        this.spareI = 0;
        this.countdownStart = 60;
        this.countdown = this.countdownStart;
        this.rank = 0;
        this.visible = true;
        this.maxFrame = 11;
        this.paused = false;
        this.facing = 0;
        this.action = 0;
        this.behavior = 0;
        this.pose = 0;
        this.spareByte = 0;
        this.frame = 0;
        this.animating = true;
        this.busy = false;
        this.sequenceType = 0;
        this.effectSequence = 0;
        this.effectFrame = 0;
        this.effectRestart = false;
        this.queuedRevives = 0;
        this.lastDamage = 0;
        this.lastHit = false;
        this.world = world;
        this.slot = slot;
    }
    
    public final Sprite getSprite() {
        return this.world.getBodySprite(this.slot);
    }

    /**
     * n grows with the square of level, and each difficulty term is divided before it is
     * multiplied, so small difficulties add nothing. Example: level 2 and difficulty 20 give n =
     * 6, energy 620, attack 6*4+20 = 44, defense 6*5+20 = 50, move range 6*2+10 = 22, grid 11,
     * time limit 2+(6+2) = 10, and rank 0.
     */
    public final void configure(final int level, final int difficulty) {
        this.level = level;
        this.difficulty = difficulty;
        final int n = level * (level + 1);
        this.setMaxEnergy(500 + difficulty * n);
        this.setEnergy(500 + difficulty * n);
        this.attackPower = n * (difficulty / 5) + 20;
        this.defense = n * (difficulty / 4) + 20;
        this.moveRange = n * (difficulty / 10) + 10;
        this.gridSize = level * 5 + difficulty / 20;
        this.timeLimit = level + (level * 3 + difficulty / 8);
        this.rank = level / 6;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getGridSize() {
        return this.gridSize;
    }

    /**
     * Plain subtraction, so the result goes negative once n passes timeLimit.
     */
    public final int getRemaining(final int n) {
        return this.timeLimit - n;
    }

    /**
     * The distance is compared against the move range. Within range only the damage is taken.
     * Past range the excess is added. On a lastHit the damage and excess are scaled by 3/2 with
     * integer division. Example: range 10, distance 14, damage 6 and lastHit gives
     * (6 + 4) * 3 / 2 = 15.
     */
    public final void applyHit(final int distance, final int damage, final boolean lastHit) {
        if (lastHit) {
            if (distance <= this.getMoveRange()) {
                this.energy -= damage;
                this.lastDamage = damage;
            }
            else {
                // The multiplication comes before the division, so only the final value is
                // truncated: a sum of 7 gives 21 / 2 = 10.
                this.lastDamage = 3 * (damage + distance - this.getMoveRange()) / 2;
                this.energy -= this.lastDamage;
            }
        }
        else if (distance <= this.getMoveRange()) {
            this.energy -= damage;
            this.lastDamage = damage;
        }
        else {
            // Without lastHit the excess over the range is added one for one: range 10, distance
            // 14 and damage 6 take 10. Energy is not clamped and can drop below zero, which Pet's
            // updateAi tests with energy <= 0.
            this.energy -= damage + distance - this.getMoveRange();
            this.lastDamage = damage + distance - this.getMoveRange();
        }
        this.lastHit = lastHit;
    }

    public final boolean isHit() {
        return this.lastHit;
    }

    public final int getLastDamage() {
        return this.lastDamage;
    }

    public final int getEnergy() {
        return this.energy;
    }

    public void setEnergy(final int energy) {
        this.energy = energy;
    }

    public int getAttackPower() {
        return this.attackPower;
    }

    public final int getDefense() {
        return this.defense;
    }

    public int getMoveRange() {
        return this.moveRange;
    }

    public final void setPosX(final int posX) {
        this.posX = posX;
    }

    public final void setPosY(final int posY) {
        this.posY = posY;
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final void setTargetX(final int targetX) {
        this.targetX = targetX;
    }

    public final void setTargetY(final int targetY) {
        this.targetY = targetY;
    }

    public final void movePosX(final int n) {
        this.posX += n;
    }

    public final void movePosY(final int n) {
        this.posY += n;
    }

    public final void setPaused(final boolean paused) {
        this.paused = paused;
    }

    /**
     * Only 8 is rewritten. Any other number is stored as given, including states that Pet's
     * updateAi does not handle.
     */
    public void setState(int n) {
        switch (n) {
            case 8: {
                // queue a revive and continue in state 1
                ++this.queuedRevives;
                n = 1;
                break;
            }
        }
        this.state = n;
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final byte getAction() {
        return this.action;
    }

    public final void setFacing(final byte facing) {
        this.facing = facing;
        // The facing byte is passed straight through as the sprite transform. updateFacing then
        // limits it to 0 or 2.
        this.getSprite().setTransform(this.facing);
    }

    /**
     * Only transforms 0 and 2 are kept. Any other facing value is drawn as 0. The current transform
     * is read first so that setTransform runs only when the value changes.
     */
    public final void updateFacing() {
        if (this.facing == 2) {
            if (this.getSprite().getTransform() != 2) {
                this.getSprite().setTransform((byte)2);
            }
        }
        else if (this.getSprite().getTransform() != 0) {
            this.getSprite().setTransform((byte)0);
        }
    }

    /**
     * The target comes before the position in the parameter list.
     */
    public final void setPositions(final int targetX, final int targetY, final int posX, final int posY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.posX = posX;
        this.posY = posY;
    }

    public byte defaultFacing() {
        return 0;
    }

    public byte defaultAction() {
        return 0;
    }

    public final void setSlot(final int slot) {
        this.slot = slot;
    }

    public final int getSlot() {
        return this.slot;
    }

    public void setMaxEnergy(final int maxEnergy) {
        this.maxEnergy = maxEnergy;
    }

    public int getMaxEnergy() {
        return this.maxEnergy;
    }

    /**
     * Moves only the drawn location and pushes it into the sprite at once through syncSprite. posX
     * and posY are not touched.
     */
    public final void setLocation(final int locX, final int locY) {
        this.anchorX = locX;
        this.anchorY = locY;
        this.syncSprite();
    }

    public final int getLocX() {
        return this.anchorX;
    }

    public final int getLocY() {
        return this.anchorY;
    }

    public final int getPartCount() {
        return this.getSprite().getPartCount();
    }

    public final int getPose() {
        return this.pose;
    }

    /**
     * A nonzero pose restarts at frame 0 and sets skipFrame, so the next advanceFrame holds frame
     * 0. Pose 0 only changes the pose and leaves the frame and skipFrame as they were.
     */
    public final void setPose(final byte pose) {
        if (pose != 0) {
            this.pose = 0;
            this.frame = 0;
            this.skipFrame = true;
        }
        this.pose = pose;
    }
    
    public final byte getFrame() {
        return this.frame;
    }

    /**
     * syncSprite runs before drawing so that pose, facing and frame changes made during the tick
     * show this frame. The effect sprite is drawn over the body only while a sequence is busy.
     */
    public final void render(final Graphics graphics) {
        this.syncSprite();
        if (this.animating) {
            this.getSprite().draw(graphics);
        }
        if (this.busy) {
            this.applyFrame();
            this.getEffectSprite().draw(graphics);
        }
    }

    /**
     * The sequence is set before the frame count is read, so the bound is that of the new pose.
     * Example: frame 9 after switching to a 6-frame sequence becomes 0.
     */
    public final void syncSprite() {
        this.getSprite().setPosition(this.anchorX, this.anchorY);
        this.getSprite().setSequence(this.pose);
        this.getSprite().setTransform(this.facing);
        if (this.frame > (byte) (this.getSprite().getFrameCount() - 1)) {
            this.frame = 0;
        }
        this.getSprite().setFrame(this.frame);
        // Runs after the raw facing transform is set, so a facing other than 0 or 2 is clamped
        // back.
        this.updateFacing();
    }

    public final byte getFacing() {
        return this.facing;
    }

    public final int getPartX(final int part) {
        return this.getSprite().getPartX(part);
    }

    public final int getPartY(final int part) {
        return this.getSprite().getPartY(part);
    }

    public final int getPartAttribute(final int part) {
        return this.getSprite().getPartAttribute(part);
    }

    public final int getPartExtra(final int part) {
        return this.getSprite().getPartExtra(part);
    }

    public final int getSpriteFrameCount() {
        return this.getSprite().getFrameCount();
    }

    public final void setAnimating(final boolean animating) {
        this.animating = animating;
    }

    public final boolean isAnimating() {
        return this.animating;
    }

    /**
     * The frame wraps by the sprite's frame count: with 4 frames, frame 3 becomes 4 % 4 = 0.
     */
    public final void advanceFrame() {
        if (!this.skipFrame) {
            ++this.frame;
            this.frame %= this.getSprite().getFrameCount();
        }
        else {
            // the first frame after a pose change is shown once before advancing
            this.skipFrame = false;
        }
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Revives by running configure again with the stored level and difficulty, which refills
     * energy to the computed maximum, and then sets state 1. With nothing queued it changes
     * nothing and returns false.
     */
    protected final boolean consumeQueued() {
        if (this.queuedRevives > 0) {
            --this.queuedRevives;
            this.configure(this.level, this.difficulty);
            this.setState(1);
            return true;
        }
        return false;
    }

    /**
     * Facing 2 uses the draw as it is. Any other facing adds 3, which shifts the result toward the
     * right-moving cases of performBehavior.
     */
    public final void chooseBehavior() {
        if (this.facing == 2) {
            this.behavior = this.world.nextRandom(5);
        }
        else {
            this.behavior = this.world.nextRandom(5) + 3;
        }
    }

    /**
     * Cases 0 to 2 move left, 5 to 7 move right, and 3 and 4 move only up or down. In the diagonal
     * cases x is checked and moved first, so the vertical check already sees the new posX.
     */
    final void performBehavior() {
        switch (this.behavior) {
            case 0: {
                if (this.world.canMoveLeft(this.posX, this.posY)) {
                    this.movePosX(-1);
                }
                if (this.world.canMoveDown(this.posX, this.posY)) {
                    this.movePosY(1);
                    break;
                }
                break;
            }
            case 1: {
                if (this.world.canMoveLeft(this.posX, this.posY)) {
                    this.movePosX(-1);
                }
                if (this.world.canMoveUp(this.posX, this.posY)) {
                    this.movePosY(-1);
                    break;
                }
                break;
            }
            case 2: {
                if (this.world.canMoveLeft(this.posX, this.posY)) {
                    this.movePosX(-1);
                    break;
                }
                break;
            }
            case 3: {
                if (this.world.canMoveUp(this.posX, this.posY)) {
                    this.movePosY(-1);
                    break;
                }
                break;
            }
            case 4: {
                if (this.world.canMoveDown(this.posX, this.posY)) {
                    this.movePosY(1);
                    break;
                }
                break;
            }
            case 5: {
                if (this.world.canMoveRight(this.posX, this.posY)) {
                    this.movePosX(1);
                }
                if (this.world.canMoveUp(this.posX, this.posY)) {
                    this.movePosY(-1);
                    break;
                }
                break;
            }
            case 6: {
                if (this.world.canMoveRight(this.posX, this.posY)) {
                    this.movePosX(1);
                    break;
                }
                break;
            }
            case 7: {
                if (this.world.canMoveRight(this.posX, this.posY)) {
                    this.movePosX(1);
                }
                if (this.world.canMoveDown(this.posX, this.posY)) {
                    this.movePosY(1);
                    break;
                }
                break;
            }
        }
    }

    /**
     * The first call with another action only switches to action 1 and returns. Example: from x 5
     * to target 3, two calls step left with facing 2, and the second one sets state 1 and action
     * 0.
     */
    protected final void stepMove() {
        if (this.action != 1) {
            this.onActionChanged((byte)1);
            return;
        }
        if (this.posX < this.targetX) {
            ++this.posX;
            this.setFacing((byte)0);
        }
        else if (this.posX > this.targetX) {
            --this.posX;
            this.setFacing((byte)2);
        }
        if (this.posY < this.targetY) {
            ++this.posY;
        }
        else if (this.posY > this.targetY) {
            --this.posY;
        }
        if (this.posX == this.targetX && this.posY == this.targetY) {
            this.state = 1;
            this.onActionChanged((byte)0);
        }
        this.advanceFrame();
    }

    /**
     * The first call only switches to action 35. Later calls advance before testing, and action 0
     * is set in the same call that reaches the last frame, which puts the frame back to 0.
     */
    protected final void stepWait() {
        if (this.action != 35) {
            this.onActionChanged((byte)35);
            return;
        }
        this.advanceFrame();
        if (this.frame == this.getSprite().getFrameCount() - 1) {
            this.state = 1;
            this.onActionChanged((byte)0);
        }
    }

    /**
     * Does nothing while the action is 0. Otherwise the frame is tested before advancing, so the
     * action plays through its last frame and then setState(1) and action 0 follow.
     */
    protected void stepGuard() {
        if (this.action != 0) {
            if (this.frame == this.getSprite().getFrameCount() - 1) {
                this.setState(1);
                this.onActionChanged((byte)0);
                return;
            }
            this.advanceFrame();
        }
    }

    /**
     * Switches to action 0 first. Once the last frame is reached it sets state 1 and still
     * advances, which wraps the frame to 0.
     */
    protected final void stepIdle() {
        if (this.action != 0) {
            this.onActionChanged((byte)0);
            return;
        }
        if (this.frame == this.getSprite().getFrameCount() - 1) {
            this.state = 1;
        }
        this.advanceFrame();
    }

    /**
     * Ignored while another sequence is busy. Type 3 saves no position but still marks the
     * sequence busy, and the effect starts at the body's drawn location.
     */
    protected final void startSequence(final int type) {
        if (this.busy) {
            return;
        }
        this.busy = true;
        switch (type) {
            case 0: {
                this.savedX = this.world.opponent.posX;
                this.savedY = this.world.opponent.posY;
                break;
            }
            case 1: {
                this.savedX = this.posX;
                this.savedY = this.posY;
                this.effectFacing = this.facing;
                break;
            }
            case 2: {
                this.savedX = this.posX;
                this.savedY = this.posY;
                this.effectFacing = this.facing;
                break;
            }
        }
        this.effectX = this.anchorX;
        this.effectY = this.anchorY;
        this.sequenceType = (byte)type;
    }

    public final boolean isSequenceActive() {
        return this.busy;
    }

    /**
     * Any effectFacing other than 0 is drawn mirrored as transform 2.
     */
    private void applyFrame() {
        this.getEffectSprite().setSequence(this.effectSequence);
        this.getEffectSprite().setFrame(this.effectFrame);
        this.getEffectSprite().setPosition(this.effectX, this.effectY);
        this.getEffectSprite().setFrame(this.effectFrame);
        if (this.effectFacing == 0) {
            this.getEffectSprite().setTransform((byte)0);
        }
        else {
            this.getEffectSprite().setTransform((byte)2);
        }
    }

    /**
     * Moves the effect and pushes the current effect frame into the sprite at once, without
     * waiting for render.
     */
    public final void setSequenceTarget(final int effectX, final int effectY) {
        this.effectX = effectX;
        this.effectY = effectY;
        this.getEffectSprite().setPosition(effectX, effectY);
        this.applyFrame();
    }

    public final int getSavedX() {
        return this.savedX;
    }

    public final int getSavedY() {
        return this.savedY;
    }
    
    public final Sprite getEffectSprite() {
        return this.world.getEffectSprite(this.slot);
    }

    /**
     * It marks a fresh start so that the next advanceEffect shows frame 0 instead of incrementing.
     */
    protected final void beginEffect(final int sequence) {
        this.effectRestart = true;
        this.effectSequence = (byte)sequence;
        this.effectFrame = 0;
    }

    /**
     * The effect frame wraps modulo the effect sprite's frame count. That count must be nonzero.
     */
    private void advanceEffect() {
        if (this.effectRestart) {
            this.effectRestart = false;
            this.effectFrame = 0;
        }
        else {
            ++this.effectFrame;
        }
        this.effectFrame %= this.getEffectSprite().getFrameCount();
    }

    /**
     * Each type ends when the effect frame reaches the last index, and the test comes before
     * advancing. Example with 3 frames after beginEffect: the frame goes 0, 0, 1, 2, and busy
     * clears on the fourth step, so type 1 has then shifted savedX by 8.
     */
    public final void stepSequence() {
        switch (this.sequenceType) {
            case 0: {
                if (this.effectFrame >= this.getEffectSprite().getFrameCount() - 1) {
                    this.busy = false;
                    break;
                }
                this.advanceEffect();
                break;
            }
            case 1: {
                if (this.effectFacing == 0) {
                    this.savedX += 2;
                }
                else {
                    this.savedX -= 2;
                }
                if (this.effectFrame >= this.getEffectSprite().getFrameCount() - 1) {
                    this.busy = false;
                    break;
                }
                this.advanceEffect();
                break;
            }
            case 2: {
                if (this.effectFrame >= this.getEffectSprite().getFrameCount() - 1) {
                    this.busy = false;
                    break;
                }
                this.advanceEffect();
                break;
            }
            case 3: {
                if (this.effectFrame >= this.getEffectSprite().getFrameCount() - 1) {
                    this.busy = false;
                    break;
                }
                this.advanceEffect();
                break;
            }
        }
    }
}
