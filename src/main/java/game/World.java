package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The basketball match. Entries 0-4 are the user's five, 5-9 the rival's and entry 10 is the ball.
 * Positions are in eighths of a pixel on the court that PlayScreen.drawBackground draws; altitudes
 * are in pixels, negative upward. PlayScreen calls draw on every repaint of the play state, so each
 * call plays one frame of the match and then draws it.
 */
public class World {

    // Court in pixels. The rings sit where PlayScreen draws them: the user's five attack the right
    // one, the rival the left one.
    private static final int LEFT_RING = -4, RIGHT_RING = 464, RING_Y = 70, RING_HEIGHT = -65;
    private static final int MIN_X = -30, MAX_X = 490, MIN_Y = 12, MAX_Y = 128, CENTER_X = 230;
    /**
     * A shot from farther than this scores 3. Distances count y double, as the court is seen at a
     * slant.
     */
    private static final int THREE_POINT = 110;
    private static final int REACH = 10;
    // Gravity on the ball in eighths of a pixel per frame, per frame.
    private static final int GRAVITY = 16;

    // states[10] beyond the holders 0-9.
    private static final int LOOSE = 10, PASS = 12, SHOT = 13, REBOUND = 14, INBOUND = 15, DEAD = 16, JUMP = 17;
    // states[i] of a player going up to shoot.
    private static final int SHOOTING = 11;
    // Frames of play before an inbound is passed in.
    private static final int INBOUND_FRAMES = 12;

    // Where each of the five stands when his side attacks: distance in front of the ring, and y.
    private static final int[] SPOT_X = {150, 105, 105, 40, 45};
    private static final int[] SPOT_Y = {70, 28, 112, 30, 108};
    // Line-up for the jump ball: distance from the centre line, and y. Player 4 and 9 jump.
    private static final int[] JUMP_X = {60, 35, 35, 90, 8};
    private static final int[] JUMP_Y = {70, 30, 110, 70, 70};

    public int[] xPositions = new int[11];
    public int[] yPositions = new int[11];
    public int[] altitudes = new int[11];
    public int[] facings = new int[11];
    public int[] states = new int[11];
    public boolean[] flags = new boolean[10];
    public int[] slotIds = {0, 1, 2, 3, 4};
    public int[] itemIds = {0, 1, 2, 3, 4};
    /**
     * During the jump ball (state 17), the player the ball is tipped to.
     */
    public int progress = 0;
    /**
     * The player who scored last, or who lost the ball on the shot clock.
     */
    public int stage = 0;
    /**
     * Points of the basket whose scorer's card waits for the end of the basket phase.
     */
    public int pendingDrop = 0;
    public boolean active = false;
    /**
     * The period's clock has run out, so no inbound restarts play.
     */
    public boolean complete = false;
    public boolean dropReady = false;
    public boolean finished = false;
    public int selectIndex = -1;
    public int tickCount = 0;
    public int iconIndex = 4;
    public int sceneX = 0, sceneY = 0;
    public int playerX = 0, playerY = 0;
    public Random rng = new Random();
    public SpriteSheet dust;

    private final ACBMIDlet midlet;
    private final SpriteSheet players;
    private final SpriteSheet ball;
    // shot, speed and defence of each player, from records 8-15 of the team files
    private final byte[][] ratings = new byte[10][];
    private final boolean[] mirrored = new boolean[10];
    private final int[] busy = new int[10];
    private final int[] order = new int[11];
    // The ball's altitude and speed, in eighths of a pixel.
    private int ballZ, ballVX, ballVY, ballVZ;
    // Frames left of a pass, a shot or an inbound, and who it is for.
    private int flightFrames;
    private int target;
    private int shotPoints;
    private boolean shotMade;
    private boolean reboundable = false;
    // The side that had the ball last, 0 the user's, 1 the rival's.
    private int holdingSide = -1;
    // The rival holder's shooting range and the charge his shot needs.
    private int aiRange = 80, aiCharge = 0, charge = 0;
    private int frame = 0;

    public World(ACBMIDlet midlet) {
        this.midlet = midlet;
        players = new SpriteSheet("jugadores", 10, 0, 0, 5, 16, 32, false, null);
        ball = new SpriteSheet("balon", 4, 0, 0, 4, 8, 8, false, null);
        dust = new SpriteSheet("polvo", 3, 0, 0, 3, 10, 10, false, null);
    }

    /**
     * Takes the user's five from the formation screen, lines both teams up and throws the jump
     * ball.
     */
    public final void init() {
        for (int row = 0; row < 8; row++) {
            // teamSlots[row] is the position 1..5 that roster row plays, 0 on the bench.
            if (PlayScreen.teamSlots[row] > 0) {
                slotIds[PlayScreen.teamSlots[row] - 1] = row;
            }
        }
        for (int i = 0; i < 5; i++) {
            ratings[i] = PlayScreen.playerResources.getBytes((short) (8 + slotIds[i]));
            ratings[i + 5] = PlayScreen.teamResources.getBytes((short) (8 + itemIds[i]));
        }
        for (int i = 0; i < 10; i++) {
            flags[i] = i >= 5;
            mirrored[i] = flags[i];
            int dx = i < 5 ? -JUMP_X[i] : JUMP_X[i - 5];
            xPositions[i] = (CENTER_X + dx) << 3;
            yPositions[i] = JUMP_Y[i % 5] << 3;
        }
        sceneX = midlet.mainScreen.cameraX;
        sceneY = midlet.mainScreen.cameraY;
        xPositions[10] = CENTER_X << 3;
        yPositions[10] = RING_Y << 3;
        // The better leaper is likelier to win the tip, which goes to one of his other four.
        boolean ownTip = roll(100) < 50 + 8 * (rating(4, 1) - rating(9, 1));
        progress = (ownTip ? 0 : 5) + roll(4);
        ballZ = -30 << 3;
        ballVZ = -134;
        states[10] = JUMP;
        SoundManager.playMusic((byte) 7, 1);
    }

    /**
     * Plays one frame and draws it.
     */
    public final void draw(Graphics g) {
        step();
        paint(g);
    }

    /**
     * The inbound that restarts play: the side of the other five than who takes the ball where it
     * lies, out of bounds, and ballState (15) holds it there until it is passed in.
     */
    public final void spawnItem(int who, int ballState) {
        int first = who < 5 ? 5 : 0;
        int inbounder = nearest(first, -1);
        xPositions[inbounder] = xPositions[10];
        yPositions[inbounder] = (RING_Y + 24) << 3;
        yPositions[10] = yPositions[inbounder];
        ballZ = -16 << 3;
        states[10] = ballState;
        target = inbounder;
        flightFrames = INBOUND_FRAMES;
        takeSide(inbounder);
    }

    private void step() {
        frame++;
        PlayScreen screen = midlet.mainScreen;
        CountdownTimer clock = midlet.gameScreen.timer;
        if ((clock.minutes < 1 && clock.seconds < 1) || clock.minutes < 0) {
            complete = true;
        }
        // A shot in the air at the buzzer still counts.
        if (complete && states[10] != SHOT) {
            finished = true;
        }
        if (dropReady) {
            dropReady = false;
            raiseCard();
            screen.showingHint = true;
        }
        if (finished) {
            for (int i = 0; i < 10; i++) {
                facings[i] = 0;
                altitudes[i] = 0;
                states[i] = 0;
            }
            selectIndex = -1;
            iconIndex = 4;
            moveBall();
            return;
        }
        if (states[10] < LOOSE && clock.timeLeft < 1) {
            shotClockViolation(states[10]);
        }
        select();
        moveBall();
        for (int i = 0; i < 10; i++) {
            movePlayer(i, screen);
        }
        if (selectIndex < 0 || states[selectIndex] != SHOOTING) {
            iconIndex = 4;
        }
    }

    /**
     * The user steers the holder of his side's ball, the receiver of its pass, or on defence and
     * for a loose ball the one of his five nearest to it. Nobody is steered at dead balls.
     */
    private void select() {
        int holder = states[10];
        if (holder < 5) {
            selectIndex = holder;
        } else if (holder == PASS && target < 5) {
            selectIndex = target;
        } else if (active || holder == INBOUND || holder == JUMP || holder == DEAD) {
            selectIndex = -1;
        } else {
            int near = nearest(0, -1);
            // The steered player only changes when another is clearly nearer.
            if (selectIndex < 0 || distance(near, 10) + 16 < distance(selectIndex, 10)) {
                selectIndex = near;
            }
        }
    }

    private void moveBall() {
        int state = states[10];
        if (state < LOOSE) {
            int holder = state;
            xPositions[10] = xPositions[holder] + (mirrored[holder] ? -48 : 48);
            yPositions[10] = yPositions[holder] + 8;
            if (states[holder] == SHOOTING) {
                ballZ = (altitudes[holder] - 30) << 3;
            } else {
                ballZ = ((frame & 2) != 0 ? -14 : -4) << 3;
            }
            facings[10] = 0;
        } else if (state == PASS) {
            fly(false);
            if (--flightFrames <= 0) {
                give(target);
            }
        } else if (state == SHOT) {
            fly(true);
            if (--flightFrames <= 0) {
                arrive();
            }
        } else if (state == INBOUND) {
            xPositions[10] = xPositions[target];
            yPositions[10] = yPositions[target];
            if (--flightFrames <= 0 && !active) {
                int from = target;
                pass(from, nearest(from < 5 ? 0 : 5, from));
                // The clock restarts when the ball comes in.
                midlet.gameScreen.timer.ticking = !complete;
            }
        } else if (state == JUMP) {
            ballZ += ballVZ;
            ballVZ += GRAVITY;
            altitudes[4] = altitudes[9] = ballVZ > -40 && ballVZ < 40 ? -10 : 0;
            if (ballVZ > 0 && ballZ > RING_HEIGHT << 3) {
                altitudes[4] = altitudes[9] = 0;
                pass(progress < 5 ? 4 : 9, progress);
            }
        } else {
            bounce(state);
        }
        altitudes[10] = ballZ >> 3;
    }

    /**
     * Moves a ball in flight one frame; a shot falls under gravity, and spins.
     */
    private void fly(boolean falling) {
        xPositions[10] += ballVX;
        yPositions[10] += ballVY;
        ballZ += ballVZ;
        if (falling) {
            ballVZ += GRAVITY;
        }
        if (!active) {
            facings[10] = 1 + (frame & 1);
        }
    }

    /**
     * A rebound, a loose ball or a dead ball: it falls, bounces lower each time and rolls to a
     * stop. Whoever reaches it first takes it, but nobody takes a dead ball.
     */
    private void bounce(int state) {
        fly(true);
        if (ballZ >= 0) {
            ballZ = 0;
            if (ballVZ > 24) {
                ballVZ = -ballVZ / 2;
                if (state != DEAD) {
                    SoundManager.playMusic((byte) 9, 1);
                }
            } else {
                ballVZ = 0;
            }
            ballVX = ballVX * 7 / 8;
            ballVY = ballVY * 7 / 8;
            if (state == REBOUND) {
                states[10] = LOOSE;
            }
        }
        if (xPositions[10] < MIN_X << 3 || xPositions[10] > MAX_X << 3) {
            ballVX = -ballVX;
            xPositions[10] = clamp(xPositions[10], MIN_X << 3, MAX_X << 3);
        }
        if (yPositions[10] < MIN_Y << 3 || yPositions[10] > MAX_Y << 3) {
            ballVY = -ballVY;
            yPositions[10] = clamp(yPositions[10], MIN_Y << 3, MAX_Y << 3);
        }
        if (state == DEAD || active || finished) {
            return;
        }
        for (int i = 0; i < 10; i++) {
            if (busy[i] == 0 && altitudes[10] > -45 && distance(i, 10) < REACH) {
                give(i);
                return;
            }
        }
    }

    /**
     * The shot reaches the ring: it goes in, or it comes off the rim as a rebound.
     */
    private void arrive() {
        xPositions[10] = ring(target) << 3;
        yPositions[10] = RING_Y << 3;
        ballZ = RING_HEIGHT << 3;
        if (shotMade) {
            score(target, shotPoints);
        } else {
            SoundManager.playMusic((byte) 4, 1);
            states[10] = REBOUND;
            reboundable = true;
            ballVX = (flags[target] ? 1 : -1) * (8 + roll(24));
            ballVY = roll(33) - 16;
            ballVZ = -(24 + roll(40));
        }
    }

    /**
     * A basket: the points go to the scorer's side and row, and PlayScreen runs the basket phase
     * (rings, then the inbound) from active and stage.
     */
    private void score(int scorer, int points) {
        PlayScreen screen = midlet.mainScreen;
        if (scorer < 5) {
            screen.goals += points;
            screen.quantities[slotIds[scorer]] += points;
        } else {
            screen.rivalGoals += points;
            screen.values[itemIds[scorer - 5]] += points;
        }
        if (points == 3) {
            count(scorer, 1);
            SoundManager.playMusic((byte) 6, 1);
        } else {
            SoundManager.playMusic((byte) 3, 1);
        }
        stage = scorer;
        pendingDrop = points;
        states[10] = DEAD;
        ballVX = 0;
        ballVY = 0;
        ballVZ = 8;
        screen.phaseFrames = 0;
        active = true;
    }

    /**
     * The holder kept the ball 24 seconds: the whistle blows and the other side inbounds it from
     * under the ring he attacked.
     */
    private void shotClockViolation(int holder) {
        SoundManager.playMusic((byte) 7, 1);
        states[holder] = 0;
        count(holder, 4);
        stage = holder;
        raiseCard();
        midlet.mainScreen.showingWarning = true;
        xPositions[10] = (flags[holder] ? MIN_X - 10 : MAX_X + 5) << 3;
        midlet.gameScreen.timer.ticking = false;
        spawnItem(holder, INBOUND);
    }

    private void give(int player) {
        if (reboundable) {
            count(player, 2);
            reboundable = false;
        }
        states[10] = player;
        takeSide(player);
        if (player >= 5) {
            aiRange = 45 + roll(90);
        }
    }

    /**
     * The shot clock starts again at 24 whenever the ball changes sides.
     */
    private void takeSide(int player) {
        int side = player < 5 ? 0 : 1;
        if (side != holdingSide) {
            holdingSide = side;
            midlet.gameScreen.timer.timeLeft = 24;
        }
    }

    private void pass(int from, int to) {
        int frames = 3 + distance(from, to) / 48;
        ballVX = (xPositions[to] - xPositions[10]) / frames;
        ballVY = (yPositions[to] - yPositions[10]) / frames;
        ballVZ = ((-16 << 3) - ballZ) / frames;
        flightFrames = frames;
        target = to;
        states[10] = PASS;
    }

    /**
     * Releases the shot of a player going up. Its chance falls with distance, a poor shot rating,
     * a defender close by and a charge far from the one the distance needs.
     */
    private void shoot(int shooter, int power) {
        int dx = ring(shooter) - (xPositions[shooter] >> 3);
        int dy = RING_Y - (yPositions[shooter] >> 3);
        int dist = isqrt(dx * dx + 4 * dy * dy);
        int miss = Math.abs(power - idealCharge(dist));
        int chance = (85 - dist / 4) * (6 + rating(shooter, 0)) / 9;
        chance = chance * Math.max(0, 6 - miss) / 6;
        int defender = nearest(shooter < 5 ? 5 : 0, -1);
        if (distance(defender, shooter) < 16) {
            chance = chance * 2 / 3;
        }
        shotMade = roll(100) < chance;
        shotPoints = dist > THREE_POINT ? 3 : 2;
        count(shooter, 0);
        int frames = 8 + dist / 30;
        xPositions[10] = xPositions[shooter];
        ballVX = ((ring(shooter) << 3) - xPositions[10]) / frames;
        ballVY = ((RING_Y << 3) - yPositions[10]) / frames;
        ballVZ = ((RING_HEIGHT << 3) - ballZ - GRAVITY * frames * (frames - 1) / 2) / frames;
        flightFrames = frames;
        target = shooter;
        states[shooter] = 0;
        busy[shooter] = 3;
        states[10] = SHOT;
        tickCount = 0;
    }

    /**
     * The charge, in frames of holding 5, that lands a shot from this far.
     */
    private static int idealCharge(int dist) {
        return 4 + dist / 40;
    }

    /**
     * A reach for the holder's ball: a good defender against a slow holder takes it more often,
     * and a miss leaves him off balance for a moment.
     */
    private void lunge(int defender, int holder) {
        if (roll(100) < 15 + 5 * rating(defender, 2) - 3 * rating(holder, 1)) {
            steal(defender, holder);
        } else {
            busy[defender] = 5;
        }
    }

    private void steal(int defender, int holder) {
        states[holder] = 0;
        busy[holder] = 6;
        count(defender, 3);
        count(holder, 4);
        give(defender);
        raiseCard();
        midlet.mainScreen.infoValue = defender;
        midlet.mainScreen.showingInfo = true;
        SoundManager.playMusic((byte) 6, 1);
    }

    /**
     * A card raised now shows for its full 25 frames.
     */
    private void raiseCard() {
        midlet.mainScreen.messageFrames = 0;
    }

    /**
     * Adds one to a stat of the player's side and, for the user's five, of his roster row: 0 shots,
     * 1 three-pointers, 2 rebounds, 3 steals, 4 turnovers.
     */
    private void count(int player, int stat) {
        PlayScreen s = midlet.mainScreen;
        if (player < 5) {
            int row = slotIds[player];
            switch (stat) {
                case 0:
                    s.tempIndex++;
                    s.slotLevels[row]++;
                    break;
                case 1:
                    s.tempRow++;
                    s.slotTypes[row]++;
                    break;
                case 2:
                    s.tempCol++;
                    s.slotCounts[row]++;
                    break;
                case 3:
                    s.tempMode++;
                    s.slotStates[row]++;
                    break;
                default:
                    s.tempTotal++;
                    s.slotFlags[row]++;
                    break;
            }
        } else {
            switch (stat) {
                case 0:
                    s.tempLevel++;
                    break;
                case 1:
                    s.tempCount++;
                    break;
                case 2:
                    s.tempSlot++;
                    break;
                case 3:
                    s.tempKind++;
                    break;
                default:
                    s.tempFlag++;
                    break;
            }
        }
    }

    private void movePlayer(int i, PlayScreen screen) {
        if (busy[i] > 0) {
            busy[i]--;
            facings[i] = 0;
            return;
        }
        int holder = states[10];
        int speed = 32 + 6 * rating(i, 1);
        if (holder == i) {
            speed = speed * 7 / 8;
        }
        if (holder == JUMP) {
            facings[i] = altitudes[i] < 0 ? 3 : 0;
            return;
        }
        if (i == selectIndex) {
            steer(i, screen, speed);
        } else if (holder == i) {
            attack(i, speed);
        } else if (active) {
            // After a basket both fives head back toward the scorer's ring, the side that scored
            // to defend it.
            go(i, ring(stage) - direction(stage) * SPOT_X[i % 5], SPOT_Y[i % 5], speed / 2);
        } else if (holder == INBOUND && i != target && i == nearest(target < 5 ? 0 : 5, target)) {
            go(i, (xPositions[target] >> 3) + (flags[i] ? -24 : 24), (yPositions[target] >> 3) - 12, speed);
        } else if (holder == INBOUND && i == target) {
            facings[i] = 4;
        } else if ((holder == LOOSE || holder == REBOUND) && i == nearest(i < 5 ? 0 : 5, -1)) {
            go(i, xPositions[10] >> 3, yPositions[10] >> 3, speed);
        } else if (side(i) == attackingSide()) {
            go(i, ring(i) - direction(i) * SPOT_X[i % 5], SPOT_Y[i % 5], speed);
        } else {
            defend(i, speed);
        }
    }

    /**
     * The steered player follows the keys. Holding 5 with the ball charges his shot (tickCount
     * frames, shown by the icon) until 5 is let go; holding it without the ball runs for the ball
     * and tries to take it from the rival holder.
     */
    private void steer(int i, PlayScreen screen, int speed) {
        if (states[i] == SHOOTING && states[10] == i) {
            altitudes[i] = -10;
            facings[i] = 3;
            int ideal = idealCharge(distanceToRing(i));
            iconIndex = tickCount < ideal - 1 ? 0 : tickCount <= ideal + 1 ? 1 : 2;
            if (screen.dashHeld && tickCount < 30) {
                tickCount++;
            } else {
                altitudes[i] = 0;
                shoot(i, tickCount);
            }
            return;
        }
        states[i] = 0;
        altitudes[i] = 0;
        if (screen.dashHeld && states[10] != i) {
            go(i, xPositions[10] >> 3, yPositions[10] >> 3, speed * 5 / 4);
            int holder = states[10];
            if (holder >= 5 && holder < 10 && distance(i, holder) < REACH) {
                lunge(i, holder);
            }
            return;
        }
        int dx = (screen.rightHeld ? 1 : 0) - (screen.leftHeld ? 1 : 0);
        int dy = (screen.downHeld ? 1 : 0) - (screen.upHeld ? 1 : 0);
        if (dx != 0 && dy != 0) {
            speed = speed * 3 / 4;
        }
        if (dx == 0 && dy == 0) {
            facings[i] = states[10] == i ? 4 : 0;
            return;
        }
        go(i, (xPositions[i] >> 3) + dx * 40, (yPositions[i] >> 3) + dy * 40, speed);
    }

    /**
     * The computer's holder drives to the ring and shoots from his range, or sooner when the shot
     * clock runs low; now and then he passes to a teammate.
     */
    private void attack(int i, int speed) {
        if (states[i] == SHOOTING) {
            altitudes[i] = -10;
            facings[i] = 3;
            if (++charge >= aiCharge) {
                altitudes[i] = 0;
                shoot(i, charge);
            }
            return;
        }
        int dist = distanceToRing(i);
        if (dist < aiRange || midlet.gameScreen.timer.timeLeft < 5) {
            states[i] = SHOOTING;
            charge = 0;
            aiCharge = idealCharge(dist) + roll(3) - 1;
            return;
        }
        if (roll(100) < 3) {
            int first = i < 5 ? 0 : 5;
            int mate = first + roll(5);
            if (mate != i) {
                pass(i, mate);
                return;
            }
        }
        go(i, ring(i) - direction(i) * (aiRange / 2), RING_Y + ((frame >> 4) % 2 == 0 ? 10 : -10), speed);
        facings[i] = 4;
    }

    /**
     * Each defender marks the rival who plays his position, between him and the ring, closer on
     * the ball, which he may take.
     */
    private void defend(int i, int speed) {
        int man = i < 5 ? i + 5 : i - 5;
        int mx = xPositions[man] >> 3, my = yPositions[man] >> 3;
        int rx = i < 5 ? LEFT_RING : RIGHT_RING;
        int share = man == states[10] ? 6 : 3;
        go(i, mx + (rx - mx) / share, my + (RING_Y - my) / share, speed);
        if (man == states[10] && distance(i, man) < REACH + 4 && roll(1000) < 4 + 2 * rating(i, 2)) {
            steal(i, man);
        }
    }

    /**
     * Runs a player toward a point (in pixels), facing the way he goes.
     */
    private void go(int i, int x, int y, int speed) {
        x = clamp(x, MIN_X, MAX_X) << 3;
        y = clamp(y, MIN_Y, MAX_Y) << 3;
        int dx = x - xPositions[i], dy = y - yPositions[i];
        int d = isqrt(dx * dx + dy * dy);
        if (d <= speed) {
            xPositions[i] = x;
            yPositions[i] = y;
        } else {
            xPositions[i] += dx * speed / d;
            yPositions[i] += dy * speed / d;
        }
        if (dx != 0) {
            mirrored[i] = dx < 0;
        }
        if (d > 8) {
            facings[i] = states[10] == i ? 4 : 1 + ((frame >> 1) & 1);
        } else {
            facings[i] = states[10] == i ? 4 : 0;
        }
    }

    private int attackingSide() {
        int holder = states[10];
        if (holder < LOOSE) {
            return side(holder);
        }
        if (holder == PASS || holder == INBOUND) {
            return side(target);
        }
        return holdingSide;
    }

    private static int side(int i) {
        return i < 5 ? 0 : 1;
    }

    /**
     * The ring player i attacks, in pixels.
     */
    private int ring(int i) {
        return flags[i] ? LEFT_RING : RIGHT_RING;
    }

    private int direction(int i) {
        return flags[i] ? -1 : 1;
    }

    private int distanceToRing(int i) {
        int dx = ring(i) - (xPositions[i] >> 3);
        int dy = RING_Y - (yPositions[i] >> 3);
        return isqrt(dx * dx + 4 * dy * dy);
    }

    /**
     * Distance in pixels between two entries on the floor.
     */
    private int distance(int a, int b) {
        int dx = (xPositions[a] - xPositions[b]) >> 3;
        int dy = (yPositions[a] - yPositions[b]) >> 3;
        return isqrt(dx * dx + dy * dy);
    }

    /**
     * The player of the five starting at first who is nearest the ball, leaving out one of them.
     */
    private int nearest(int first, int except) {
        int best = first == except ? first + 1 : first;
        for (int i = first; i < first + 5; i++) {
            if (i != except && distance(i, 10) < distance(best, 10)) {
                best = i;
            }
        }
        return best;
    }

    private int rating(int i, int kind) {
        byte[] r = ratings[i];
        if (r == null || r.length < 3 || r[kind] < 1) {
            return 3;
        }
        return r[kind];
    }

    private int roll(int n) {
        return (rng.nextInt() >>> 1) % n;
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : v > max ? max : v;
    }

    private static int isqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        int x = n, y = (x + 1) >> 1;
        while (y < x) {
            x = y;
            y = (x + n / x) >> 1;
        }
        return x;
    }

    /**
     * Draws the ten players and the ball, farthest first, with a ring under the steered player.
     */
    private void paint(Graphics g) {
        for (int i = 0; i < 11; i++) {
            int j = i;
            while (j > 0 && yPositions[order[j - 1]] > yPositions[i]) {
                order[j] = order[j - 1];
                j--;
            }
            order[j] = i;
        }
        for (int k = 0; k < 11; k++) {
            int i = order[k];
            int x = (xPositions[i] >> 3) - sceneX;
            int ground = 50 + (yPositions[i] >> 3) - sceneY;
            if (i < 10) {
                if (i == selectIndex) {
                    g.setColor(0xFFFF00);
                    g.drawArc(x - 8, ground - 3, 16, 6, 0, 360);
                }
                players.draw(g, facings[i] + (i < 5 ? 0 : 5), x - 8, ground - 32 + altitudes[i], mirrored[i] ? -1 : 0);
            } else {
                ball.draw(g, facings[10], x - 4, ground - 4 + altitudes[10], 0);
            }
        }
        playerY = yPositions[10] - (sceneY << 3);
    }
}
